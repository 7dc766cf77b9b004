/*
 * Shows one multiple-choice field of a form as a full-screen dialog of checkboxes, with search and
 * a select-all toggle. onCreate reads the form list, title and position from the arguments.
 * onCreateView copies that field's options into selectedOptions and gives the copies to a
 * CheckboxChoiceAdapter. Done replaces the field's options with the copies, marks the host
 * NewFormRenderActivity as having unsaved changes and asks it to refresh, while Cancel only
 * dismisses. The select-all checkbox drives the adapter, and ignoreSelectAllChange keeps silent
 * unchecks from clearing every option.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.adapter.CheckboxChoiceAdapter;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * This dialog fragment use to display multiple choices on single form screen and also perform search action
 * among all the options
 */
public class MultiChoiceDialogFragment extends DialogFragment {
    private TextView formNameText;
    private ArrayList<Prapatra> forms;
    private int position;
    private String title;
    private LinearLayout selectAllLayout;
    private CheckboxChoiceAdapter optionsAdapter;
    private RecyclerView optionsRecyclerView;
    private ApplicationButton doneButton;
    private ApplicationButton cancelButton;
    private CheckBox selectAllCheckBox;
    /**
     * Copies of the field's options that are given to the adapter and written back to the form
     * when Done is pressed.
     */
    private ArrayList<ChoiceOptions> selectedOptions;
    private List<ChoiceOptions> options = new ArrayList<>();
    private SearchView searchView;
    /**
     * True when the field type is multiple_choice_image; passed to the adapter.
     */
    boolean imageMode;
    /**
     * Raised by setSelectAllCheckedSilently when it unchecks a checked box, so the checkbox
     * listener does not clear all options; only a checked event or the next silent call resets it.
     */
    boolean ignoreSelectAllChange;
    /**
     * Flipped by each tap on the select-all row, and the checkbox is then set to the new value.
     */
    boolean selectAllChecked = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // title is already set here because onCreate runs before onCreateView and reads it from
        // the arguments.
        getDialog().setTitle(title);
        View v = layoutInflater.inflate(R.layout.dialog_multi_choice_layout_fragment, viewGroup, false);
        searchView = ((SearchView) v.findViewById(R.id.searchView));

        // Opening the search field hides the select-all row; onClose shows it again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllLayout.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // When search closes, the checkbox is synced silently to whether every option in
                // the adapter's list is now default, since choices may have changed while the row
                // was hidden.
                if (isAllDefault((ArrayList<ChoiceOptions>) optionsAdapter.getChoices())) {
                    setSelectAllCheckedSilently(true);
                } else {
                    setSelectAllCheckedSilently(false);
                }
                selectAllLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submitting and each keystroke filter the adapter's list; returning false
                // keeps the SearchView's default handling.
                optionsAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                optionsAdapter.getFilter().filter(newText);
                return false;
            }
        });
        optionsRecyclerView = ((RecyclerView) v.findViewById(R.id.recyclerMultipleChoice));
        StateListDrawable greenStateList = DrawableFactory.createSelector(getActivity().getResources().getColor(R.color.primary_color_one));

        doneButton = (ApplicationButton) v.findViewById(R.id.btnDone);
        selectAllLayout = (LinearLayout) v.findViewById(R.id.llSelectAll);
        doneButton.setBackground(greenStateList);

        StateListDrawable whiteStateList = DrawableFactory.createTwoToneStateDrawable(getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary));


        cancelButton = (ApplicationButton) v.findViewById(R.id.btnCancel);
        cancelButton.setBackground(whiteStateList);


        getDialog().setCanceledOnTouchOutside(true);

        formNameText = (TextView) v.findViewById(R.id.txtFormName);
        formNameText.setText(title);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.chkSelectAll);

        optionsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        optionsRecyclerView.setLayoutManager(layoutManager);

        this.selectedOptions = new ArrayList<>();

        // Each option is copied field by field, so the form's own option objects are not given to
        // the adapter; Done swaps in these copies and Cancel drops them.
        for (ChoiceOptions options : forms.get(position).getOptions()) {
            ChoiceOptions option = new ChoiceOptions();
            option.setId(options.getId());
            option.setText(options.getText());
            option.setImage(options.getImage());
            option.setIs_default(options.isIs_default());
            this.selectedOptions.add(option);
        }
        if (forms.get(position).getField_type().equals("multiple_choice_image")) {
            imageMode = true;
        } else {
            imageMode = false;
        }
        FragmentManager fm = getChildFragmentManager();
        // Checked when every copy is default, which also holds for a field with no options. It is
        // set before the listener below is attached, so it does not call into the adapter.
        selectAllCheckBox.setChecked(isAllDefault(selectedOptions));
        optionsAdapter = new CheckboxChoiceAdapter(this, selectedOptions, imageMode, fm, getActivity());
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsAdapter.notifyDataSetChanged();

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllChecked = !selectAllChecked;
                selectAllCheckBox.setChecked(selectAllChecked);
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts on every checked event, and on an unchecked event only when no silent
                // uncheck is pending. For example, after a silent uncheck isChecked is false and
                // ignoreSelectAllChange is true, so the options keep their states.
                if (!ignoreSelectAllChange || isChecked) {
                    ignoreSelectAllChange = false;
                    optionsAdapter.setAllChecked(isChecked);
                }
            }
        });
        // The host must be a NewFormRenderActivity. The field's options are replaced before
        // refreshForm, so the redrawn form shows the new selection.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewFormRenderActivity) getActivity()).setHasUnsavedChanges(true);
                forms.get(position).setOptions(selectedOptions);
                ((NewFormRenderActivity) getActivity()).refreshForm();
                getDialog().dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // FORM_LIST, TITLE and POSITION must be supplied, because onCreateView uses
            // forms.get(position) without a null check.
            forms = (ArrayList<Prapatra>) bundle.getSerializable("FORM_LIST");
            title = bundle.getString("TITLE");
            position = bundle.getInt("POSITION");
            options = forms.get(position).getOptions();
        }
    }

    /**
     * Returns true when every option is default, and also for an empty list. The loop checks every
     * item instead of stopping at the first option that is not default.
     */
    public boolean isAllDefault(ArrayList<ChoiceOptions> selectedIds) {
        boolean allSelected = true;
        for (int i = 0; i < selectedIds.size(); i++) {
            if (!selectedIds.get(i).isIs_default()) {
                allSelected = false;
            }
        }
        return allSelected;
    }

    /**
     * Builds a title-less Dialog with a white background that fills the screen. Its empty
     * RelativeLayout content is replaced by the view that onCreateView returns once DialogFragment
     * attaches it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());

        // Removing dialog title

        {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the DialogAnimation style on the window's attribute object after the dialog and its
        // view exist.
        params.windowAnimations = R.style.DialogAnimation;

    }

    /**
     * The ignore flag is raised only for a change from checked to unchecked, so the listener
     * leaves option states alone. In every other case it is false, so a change to checked still
     * calls setAllChecked(true).
     */
    public void setSelectAllCheckedSilently(boolean checked) {
        ignoreSelectAllChange = selectAllCheckBox.isChecked() && !checked;
        selectAllCheckBox.setChecked(checked);
    }
}
