/*
 * Draws one numbered card per Prapatra question, showing an icon instead of a number for a leading
 * welcome item and for the last item. Each card's colour and number style depend on the question's
 * required flag, on whether it is flagged by a mandatory or min/max check, and on whether its
 * position equals selectedPosition, which is set from outside. Tapping a card asks the hosting
 * NewFormRenderActivity to scroll to that question, so the context passed in must be that
 * activity.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R2;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description This is a RecyclerView Adapter class extended from RecyclerView.Adapter
 * QuestionListAdapter has a constructor that has a context and a list of questions as it's parameters.
 * The onBindViewHolder and onCreateViewHolder is the major part of the class as it is implemented from RecyclerView.Adapter class.
 * An inner class namely QuestionViewHolder is created as well which extends RecyclerView.ViewHolder
 */

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final String TAG = AppLog.tagOf(FormListAdapter.class);
    private Context context;
    private ArrayList<Prapatra> questions;
    /**
     * HTML prefixes put before the number of a required question and rendered through
     * htmlToSpanned. The red one is used for questions that fail a check and the grey one for the
     * rest.
     */
    String requiredMarkDanger = "<font color='#FF0000'>*</font>";
    String requiredMarkMuted = "<font color='#717171'>*</font>";
    /**
     * Defaults to 0, so the first card is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    // constructor for the adapter
    public QuestionListAdapter(Context context, List<Prapatra> list)
    {
        // A List that is not an ArrayList fails this cast with ClassCastException.
        this.questions = (ArrayList<Prapatra>) list;
        this.context = context;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        return new QuestionViewHolder(inflater.inflate(R2.layout.recycler_question_list_item, parent, false));
    }

    @Override
    public int getItemCount()
    {
        // returns the number of questions in the list
        return questions != null ? questions.size() : 0;
    }

    // returns the view holder to the class
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    // binds the data objects with the corresponding views
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof QuestionViewHolder)
        {
            final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            final Prapatra prapatra = questions.get(position);
            viewHolder.numberText.setTag(prapatra.getId());

            // background color of the card
            ColorStateList backgroundColor;

            // When the first question is a welcome item, it takes no number and the position
            // itself is the number; otherwise numbers are position + 1. With a welcome item,
            // position 3 shows "3"; without one, it shows "4".
            int numberKey = 0;
            if (questions.get(numberKey).getField_type().equals("welcome"))
            {
                numberKey = position;
            }
            else
            {
                numberKey = position + 1;
            }

            // getRequired returns an object, and a null value sends the card to the plain styling
            // branch.
            if (prapatra != null && prapatra.getRequired() != null)
            {
                int num = position;
                // Questions flagged by the mandatory or min/max check get the red number and tint.
                if ((prapatra.is_mandatory_check()) || (prapatra.is_minmax_check()))
                {
                    int color;

                    // A welcome item is recognised only at position 0.
                    if (isWelcomeItem(position, prapatra))
                    {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageResource(R2.drawable.ic_form_welcom);
                        viewHolder.numberText.setVisibility(View.GONE);
                    }
                    else if (position != questions.size() - 1)
                    {
                        viewHolder.numberText.setVisibility(View.VISIBLE);
                        viewHolder.icon.setVisibility(View.GONE);
                        // For a required question with numberKey 2, this renders a red asterisk
                        // followed by " 2".
                        viewHolder.numberText.setText(NewFormRenderActivity.htmlToSpanned((prapatra.getRequired() ? requiredMarkDanger : "") + " " + numberKey));
                        viewHolder.numberText.setTextColor(context.getResources().getColor(R2.color.primary_color_danger));
                    }
                    else
                    {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageResource(R2.drawable.ic_form_end);
                        viewHolder.numberText.setVisibility(View.GONE);

                    }

                    // The selected card takes primary_color_three; any other flagged card gets a
                    // fixed light red tint.
                    if (selectedPosition != num)
                    {
                        color = Color.parseColor("#FFECEC");
                    }
                    else
                    {
                        color = context.getResources().getColor(R2.color.primary_color_three);
                    }

                    backgroundColor = DrawableFactory.createColorStateList(color);
                    viewHolder.card.setCardBackgroundColor(backgroundColor);

                }
                else
                {

                    int click;
                    if (isWelcomeItem(position, prapatra))
                    {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageResource(R2.drawable.ic_form_welcom);
                        viewHolder.numberText.setVisibility(View.GONE);
                    }
                    else if (position != questions.size() - 1)
                    {
                        viewHolder.numberText.setVisibility(View.VISIBLE);
                        viewHolder.icon.setVisibility(View.GONE);
                        viewHolder.numberText.setText(NewFormRenderActivity.htmlToSpanned((prapatra.getRequired() ? requiredMarkMuted : "") + " " + numberKey));
                        viewHolder.numberText.setTextColor(context.getResources().getColor(R2.color.background_tertiary));
                    }
                    else
                    {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageResource(R2.drawable.ic_form_end);
                        viewHolder.numberText.setVisibility(View.GONE);

                    }
                    // Same selection rule as the flagged branch, but unselected cards use
                    // background_primary.
                    if (selectedPosition != num)
                    {
                        click = context.getResources().getColor(R2.color.background_primary);
                    }
                    else
                    {
                        click = context.getResources().getColor(R2.color.primary_color_three);
                    }

                    backgroundColor = DrawableFactory.createColorStateList(click);

                    viewHolder.card.setCardBackgroundColor(backgroundColor);
                }

            }
            else
            {
                // required flag not set
                backgroundColor = DrawableFactory.createColorStateList(selectedPosition == position ? context.getResources().getColor(R2.color.primary_color_three) : context.getResources().getColor(R2.color.background_primary));
                viewHolder.card.setCardBackgroundColor(backgroundColor);
                if (isWelcomeItem(position, prapatra))
                {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(R2.drawable.ic_form_welcom);
                    viewHolder.numberText.setVisibility(View.GONE);
                }
                else if (position != questions.size() - 1)
                {
                    viewHolder.numberText.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.numberText.setText("" + numberKey);

                }
                else
                {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(R2.drawable.ic_form_end);
                    viewHolder.numberText.setVisibility(View.GONE);

                }

            }
            // The position is stored in the tag so the click handler can read it back.
            viewHolder.card.setTag(position);
            viewHolder.card.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v.getTag() != null)
                    {
                        int pos = (int) v.getTag();
                        if (pos == position)
                        {
                            viewHolder.card.setSelected(true);
                        }
                        else
                        {
                            viewHolder.card.setSelected(false);
                        }
                        // The position is checked against the list size, then the context is cast
                        // to NewFormRenderActivity. Any other context type throws
                        // ClassCastException here.
                        if (pos <= questions.size() - 1)
                            ((NewFormRenderActivity) context).scrollToQuestion(pos);
                    }
                }

            });

        }

    }

    public boolean isWelcomeItem(int pos, Prapatra prapatra)
    {
        // Both conditions must hold: a welcome-type question at any other position is styled as a
        // normal numbered card.
        return (pos == 0 && prapatra.getField_type().equals("welcome"));
    }

    /**
     * Inner class namely QuestionViewHolder which extends the RecyclerView.ViewHolder class
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder
    {
        ApplicationTextView numberText;
        ImageView icon;
        CardView card;

        public QuestionViewHolder(View itemView)
        {
            super(itemView);
            // Every new holder starts with the background_primary colour. The bind then sets the
            // real colour.
            ColorStateList color = DrawableFactory.createColorStateList(context.getResources().getColor(R2.color.background_primary));
            card = (CardView) itemView.findViewById(R2.id.cardViewQuestions);
            card.setCardBackgroundColor(color);
            icon = (ImageView) itemView.findViewById(R2.id.imgQuestionImage);
            numberText = (ApplicationTextView) itemView.findViewById(R2.id.txtQuestionNumber);
        }
    }

    /**
     * This only stores the value. The caller must notify the adapter for the cards to recolour.
     */
    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }
}
