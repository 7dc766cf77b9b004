/*
 * Shows a list of forms followed by one trailing footer row with a progress bar, and opens a
 * form's render screen when its row is tapped. getItemCount, getItemViewType and
 * onCreateViewHolder together map positions 0 to size-1 onto form rows (type 1) and position size
 * onto the footer (type 2). onBindViewHolder then fills each holder and plays a slide animation
 * whose direction comes from the previously bound position. The list given to the constructor is
 * the one read on every bind, and setEndReached decides whether the footer spinner shows the next
 * time the footer is bound.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.model.Prapatras;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class FormListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(FormListAdapter.class);
    /**
     * Must be an ArrayList; the constructor casts the caller's list without copying it, so changes
     * the caller makes to that list appear once the adapter is notified.
     */
    private ArrayList<Prapatras> forms;
    private Context context;
    /**
     * Position of the most recently bound row, used to pick the slide direction; starting at -1
     * makes the first bound row count as moving downward.
     */
    private int lastPosition = -1;
    private boolean endReached;

    public FormListAdapter(Context context, List<Prapatras> forms) {
        // A List that is not an ArrayList makes this cast throw ClassCastException.
        this.forms = (ArrayList<Prapatras>) forms;
        this.context = context;
    }

    private RecyclerView.ViewHolder createFormViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FormViewHolder(inflater.inflate(R2.layout.fetch_form_items, parent, false));
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R2.layout.recyclerview_footer_layout, parent, false));
    }

    private boolean isFooterPosition(int position) {
        // With 3 forms, rows 0 to 2 are forms and position 3 is the footer.
        return position == forms.size();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; a null list gives 0 rows, so no footer is shown either.
        return forms != null ? forms.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = createFormViewHolder(inflater, parent);
                break;
            case 2:
                viewHolder = createFooterViewHolder(inflater, parent);
                break;
            default:
                // getItemViewType only returns 1 or 2, so this is reached only if the two methods
                // fall out of step.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FormViewHolder) {
            final FormViewHolder formViewHolder = (FormViewHolder) holder;
            final Prapatras prapatras = forms.get(position);

            formViewHolder.formName.setText(prapatras.getName());
            // Both branches set the icon because holders are reused for other forms; INVISIBLE
            // keeps the icon's space, so names stay aligned whether or not a form is a draft.
            if (prapatras.isDraft()) {
                formViewHolder.draftIcon.setVisibility(View.VISIBLE);
            }else
                formViewHolder.draftIcon.setVisibility(View.INVISIBLE);

            // Appending an empty string turns the count into text before it reaches setText.
            formViewHolder.questionCount.setText(prapatras.getNumber_of_questions() + "");

            // The listener captures this row's form, so a tap opens the form bound here; the
            // render screen receives it through the "id" and "form_name" extras.
            formViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);

                    Intent intent = new Intent(context, NewFormRenderActivity.class);
                    intent.putExtra("id", prapatras.getId());
                    intent.putExtra("form_name", prapatras.getName());
                    context.startActivity(intent);
                }
            });


        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer only reflects the end state when it is bound, which happens after
            // setEndReached and a refresh of that row.
            if (endReached) {
                footerHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Giving Animation to Recycler View
         * */
        if (position > lastPosition) {
            // A position higher than the last bound one, such as 5 after 4 while scrolling down,
            // slides the row up from below.
            Animation animation = AnimationUtils.loadAnimation(context, R2.anim.down_to_top_scroll);
            holder.itemView.startAnimation(animation);
        } else if (lastPosition > position) {
            // A lower position, such as 3 after 5 while scrolling back, slides the row the other
            // way; binding the same position twice in a row plays no animation.
            Animation animation = AnimationUtils.loadAnimation(context, R2.anim.top_to_down_scroll);
            holder.itemView.startAnimation(animation);
        }
        // Recorded after every bind, footer included, so the next bind is compared with this row.
        lastPosition = position;


    }

    //Footer View Holder
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R2.id.pbFooter);
        }
    }

    /**
     * Only stores the flag; nothing redraws until the footer row is bound again, so callers notify
     * the adapter after changing it.
     */
    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    /**
     * Holds the four views of a form row, looked up once when the holder is created so each bind
     * only sets their contents.
     */
    public class FormViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout;
        ImageView draftIcon;
        ApplicationTextView formName;
        ApplicationTextView questionCount;

        public FormViewHolder(View itemView) {
            super(itemView);
            this.parentLayout = (LinearLayout) itemView.findViewById(R2.id.llParent);
            this.draftIcon = (ImageView) itemView.findViewById(R2.id.imgDraft);
            this.formName = (ApplicationTextView) itemView.findViewById(R2.id.forbuilderlib_form_name);
            this.questionCount = (ApplicationTextView) itemView.findViewById(R2.id.txtNumberOfQuestions);
        }
    }
}
