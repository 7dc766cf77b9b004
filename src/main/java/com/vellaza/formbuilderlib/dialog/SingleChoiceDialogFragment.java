/*
 * Shows one single-choice field of a form as a full-screen dialog of radio options with search.
 * onCreate reads the form list, title and position from the arguments, and onCreateView copies the
 * field's options into selectedOptions for a RadioChoiceAdapter. selectDefaultOption keeps at most
 * one option default among the adapter's choices. Done writes selectedOptions back to the field,
 * flags unsaved changes on the host NewFormRenderActivity and refreshes it, while Cancel only
 * dismisses.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.adapter.RadioChoiceAdapter;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * This dialog is use to display single Choice options and also select any on option at time
 */
public class SingleChoiceDialogFragment extends DialogFragment {
    private TextView formNameText;
    private ArrayList<Prapatra> forms;
    private int position;
    private String title;
    private RadioChoiceAdapter optionsAdapter;
    private RecyclerView optionsRecyclerView;
    private ApplicationButton doneButton;
    private ApplicationButton cancelButton;
    /**
     * Starts as copies of the field's options and is replaced by selectDefaultOption with the
     * adapter's current choices; Done stores whichever list it holds.
     */
    private ArrayList<ChoiceOptions> selectedOptions;
    private List<ChoiceOptions> options = new ArrayList<>();
    private SearchView searchView;
    private NestedScrollView scrollView;
    /**
     * True for the single_choice_image field type; passed to the adapter.
     */
    private boolean imageMode;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getDialog().setTitle(title);
        View v = layoutInflater.inflate(R.layout.dialog_single_choice_layout_fragment, viewGroup, false);
        scrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView);
        scrollView.pageScroll(1);

        searchView = ((SearchView) v.findViewById(R.id.svSingleChoice));

        // Both submitting and typing pass the text to the adapter's filter; returning false keeps
        // the SearchView's default behavior.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                optionsAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                optionsAdapter.getFilter().filter(newText);
                return false;
            }
        });


        optionsRecyclerView = ((RecyclerView) v.findViewById(R.id.recyclerSingleChoice));

        StateListDrawable greenStateList = DrawableFactory.createSelector(getActivity().getResources().getColor(R.color.primary_color_one));

        doneButton = (ApplicationButton) v.findViewById(R.id.btnDone);
        doneButton.setBackground(greenStateList);
        StateListDrawable whiteStateList = DrawableFactory.createTwoToneStateDrawable(getResources().getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary));

        cancelButton = (ApplicationButton) v.findViewById(R.id.btnCancel);
        cancelButton.setBackground(whiteStateList);

        // A touch outside closes this dialog without writing anything back to the form.
        getDialog().setCanceledOnTouchOutside(true);

        formNameText = (TextView) v.findViewById(R.id.txtFormName);
        formNameText.setText(title);

        optionsRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        optionsRecyclerView.setLayoutManager(layoutManager);
        //To save the selected state of radio buttons so that it can be reflected back to main choice.


        selectedOptions = new ArrayList<>();

        // Options are copied one by one, so the form's option objects stay untouched until Done
        // assigns the list, and Cancel drops the copies.
        for (ChoiceOptions options : forms.get(position).getOptions()) {
            ChoiceOptions option = new ChoiceOptions();
            option.setId(options.getId());
            option.setText(options.getText());
            option.setImage(options.getImage());
            option.setIs_default(options.isIs_default());
            selectedOptions.add(option);
        }

        if (forms.get(position).getField_type().equals("single_choice_image")) {
            imageMode = true;
        } else {
            imageMode = false;
        }

        FragmentManager fm = getChildFragmentManager();

        optionsAdapter = new RadioChoiceAdapter(this, selectedOptions, imageMode, fm, getActivity());
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsAdapter.notifyDataSetChanged();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewFormRenderActivity) getActivity()).setHasUnsavedChanges(true);
                // The field's options are swapped before refreshForm, so the redrawn form shows
                // the selection.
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
            // FORM_LIST, TITLE and POSITION must be present, because onCreateView uses
            // forms.get(position) without a null check.
            forms = (ArrayList<Prapatra>) bundle.getSerializable("FORM_LIST");
            title = bundle.getString("TITLE");
            position = bundle.getInt("POSITION");
            options = forms.get(position).getOptions();
        }
    }

    /**
     * This method is use to check and uncheck default options
     *
     * @param selectedID option id of which default is true
     */
    public void selectDefaultOption(String selectedID) {
        // Marks the option with selectedID as default and clears all others, toggling it off if it
        // is already default. With A default and B not, selectDefaultOption("B") leaves only B
        // default, and calling it again leaves none. The adapter's own option objects are changed
        // in place.
        ArrayList<ChoiceOptions> tempSelectionList = new ArrayList<>();
        for (int i = 0; i < optionsAdapter.getChoices().size(); i++) {
            ChoiceOptions choiceOption = (ChoiceOptions) optionsAdapter.getChoices().get(i);

            // getId() must not be null here, because equals is called on it.
            if ((choiceOption.getId()).equals(selectedID) && !choiceOption.isIs_default()) {
                choiceOption.setIs_default(true);
            } else {
                choiceOption.setIs_default(false);
            }
            tempSelectionList.add(choiceOption);
        }
        // selectedOptions now holds the adapter's choices, so Done writes back the list just
        // updated; notifyDataSetChanged redraws the radio states.
        selectedOptions = tempSelectionList;
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a title-less Dialog with a white background that fills the screen. Its empty
     * RelativeLayout content is replaced by the view from onCreateView once DialogFragment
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
        // Sets the DialogAnimation style on the window's attribute object once the dialog exists.
        params.windowAnimations = R.style.DialogAnimation;

    }

}
