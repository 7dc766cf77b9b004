/*
 * Renders a list of Projects as checkbox rows and keeps each project's selected flag in step with
 * what the user taps, writing straight into the list it was given. Two paths change a flag.
 * Toggling the checkbox itself sets the flag to the new checked state. Tapping the surrounding row
 * flips the flag and rebinds every row so the checkbox redraws. Both paths find their project
 * through the adapter position stored as a tag on each view during binding. getProjects hands back
 * that same list, so the caller reads the selections from it.
 */
package com.vellaza.taskallocationlib.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.vellaza.baselib.model.task_model.Projects;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.taskallocationlib.R;
import com.vellaza.taskallocationlib.activity.TaskListAndFilterActivity;
import com.vellaza.taskallocationlib.fragment.FilterDialogFragment;

import java.util.List;

/**
 * <pre>
 * ProjectAdapter.java
 * <p>
 * Adapter listing the projects as selectable checkboxes.
 * </pre>
 */
public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = AppLog.tagOf(CommentDateAdapter.class);

    private Context context;
    FilterDialogFragment listener;
    Preferences helper;
    private List<Projects> projects;
    int screenWidth;

    /**
     * Constructor class for ProjectAdapter.
     *
     * @param projects
     */
    public ProjectAdapter(Context context, List<Projects> projects, FilterDialogFragment listener) {
        this.context = context;
        this.projects = projects;
        this.listener = listener;
        helper = new Preferences(this.context);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((TaskListAndFilterActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater parent, ViewGroup viewGroup) {
        View v = parent.inflate(R.layout.checkbox_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new ProjectViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (projects != null ? projects.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProjectViewHolder) {
            ProjectViewHolder users = (ProjectViewHolder) viewHolder;
            users.nameText.setText(projects.get(position).getName());
            // Tags are set before setChecked for a reason. If a listener from an earlier bind of
            // this reused view is still attached when setChecked fires it, that listener looks up
            // the project now at this position and writes back the value just read from it.
            users.checkBox.setTag(position);
            users.container.setTag(position);
            users.checkBox.setChecked(projects.get(position).isSelected());
            // A new listener replaces the old one on every bind. It updates only the model, with
            // no rebind, because the checkbox already shows the new state.
            users.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.getTag() != null) {
                        int pos = (int) compoundButton.getTag();
                        projects.get(pos).setSelected(b);

                    }
                }
            });

        }
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        ApplicationTextView nameText;
        LinearLayout container;

        public ProjectViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llCheckedItem);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.chChoices);
            nameText = (ApplicationTextView) view.findViewById(R.id.txtCheckBoxName);


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {
                        int pos = (int) view.getTag();
                        // Flips the flag, so true becomes false and false becomes true. The
                        // checkbox is not touched here, so the notifyDataSetChanged below is what
                        // redraws it from the model.
                        projects.get(pos).setSelected(projects.get(pos).isSelected() ? false : true);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the list given to the constructor, whose items' selected flags the rows have changed
     * in place.
     */
    public List<Projects> getProjects() {
        return projects;
    }

}
