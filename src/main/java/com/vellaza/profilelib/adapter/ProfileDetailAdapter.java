/*
 * Shows a list of profile details as editable rows and writes the user's edits back into the same
 * list. Items whose type is "select" get a drop-down row, and all other items get a text input
 * row. getItemViewType picks the row type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it, sets its enabled state and shows any errors. Input rows write back
 * through a per-holder DetailTextWatcher, which must be given its position before the text is set;
 * drop-down rows write back through a selection listener. setShowErrors turns on the
 * mandatory-field checks and rebinds every row, and getDetails returns the edited list.
 */
package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Adapter class for Profile Details
 * </p>
 */
public class ProfileDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is edited in place by the text watchers and spinner listeners, and adapter
     * positions index straight into it.
     */
    private List<ProfileDetail> details;
    /**
     * Stays false until setShowErrors(true) is called; only then do bind calls mark empty
     * mandatory rows.
     */
    boolean showErrors = false;

    /**
     * Constructor class
     *
     * @param context Context of the adapter
     * @param details List of Profile item Details
     */
    public ProfileDetailAdapter(Context context, List<ProfileDetail> details) {
        this.details = details;
        this.context = context;
    }

    /**
     * Initiate InputViewHolder by inflating the layout and setting TextWatcher to the EditText
     */
    private RecyclerView.ViewHolder createInputViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.edit_profile_item_input_layout, parent, false);
        // Each input holder owns one watcher for its whole life, and binding only moves it to a
        // new position, so the listener is not added again when a holder is reused.
        return new InputViewHolder(view, new DetailTextWatcher());
    }

    /**
     * Initiate SpinnerViewHolder by inflating the layout.
     */
    private RecyclerView.ViewHolder createSpinnerViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.onboarding_profile_spinner_layout, parent, false);
        return new SpinnerViewHolder(view);
    }

    /**
     * Get Adapter Item Count
     *
     * @return Item Count
     */
    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return details == null ? 0 : details.size();
    }

    /**
     * Get CurrentItem ViewType
     *
     * @param position Position of the recycler view Item
     * @return Type of the item
     */
    @Override
    public int getItemViewType(int position) {
        // A null type maps to 1 (input), "select" maps to 2 (drop-down), and any other string such
        // as "text" maps to 1, so only 1 and 2 are ever produced.
        return details.get(position).getItem_type() == null ? 1 : details.get(position).getItem_type().equals("select") ? 2 : 1;
    }

    /**
     * Inflate current viewHolder for the Recycler View Item
     *
     * @param parent   Parent view of the view holder
     * @param viewType Item view Type
     * @return Inflated view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return createInputViewHolder(layoutInflater, parent);
        } else if (viewType == 2) {
            return createSpinnerViewHolder(layoutInflater, parent);
        } else {
            // getItemViewType never returns anything other than 1 or 2, so this branch only
            // catches view types that do not come from it.
            throw new RuntimeException("there is no type that matches the type " + viewType +
                    " + make sure your using types correctly");
        }
    }

    /**
     * Build the Spinner items list with the default selection option first.
     *
     * @param context  Context of the adapter
     * @param options  List of the option available to the Spinner
     * @return New ArrayList of Strings starting with the default option
     */
    public ArrayList<String> withDefaultOption(Context context, ArrayList<String> options) {
        // options must not be null, because ArrayList.addAll throws on null. Example: options [A,
        // B] become [default, A, B], so every option index shifts up by one.
        List<String> defaultOptions = new ArrayList<>();
        defaultOptions.add(0, context.getResources().getString(R.string.report_category_default));
        defaultOptions.addAll(options);
        // The cast holds because the list was created as an ArrayList.
        return (ArrayList<String>) defaultOptions;
    }

    /**
     * Bind the data to the view.
     *
     * @param viewHolder   Current recycler view item holder
     * @param final_position Position the recycler item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int final_position) {
        // The item is read once and shared by both branches; the spinner listener below reads the
        // list again at the moment of selection.
        final ProfileDetail detail = details.get(final_position);
        if (viewHolder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) viewHolder;
            // The position must be set before setText below, because setText fires onTextChanged;
            // in the other order, a reused holder would write the new row's text into the previous
            // row's item.
            inputViewHolder.watcher.setPosition(final_position);
            inputViewHolder.title.setText(detail.getItemTitle());
            // Null and empty values both show as empty text.
            inputViewHolder.input.setText(detail.getItemValue() == null
                    || detail.getItemValue().equals("") ? "" : detail.getItemValue());

            if (detail.isMandatory()) {
                inputViewHolder.requiredMark.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.requiredMark.setVisibility(View.GONE);
            }

            // When isNonEditable() returns false, the field is disabled, cannot take focus and is
            // drawn at half alpha; when it returns true, the field is enabled at full alpha. Every
            // property is set in both branches, so a reused holder keeps none of the previous
            // row's state.
            if (!detail.isNonEditable()) {
                inputViewHolder.title.setTextColor(context.getResources().getColor(R.color.primary_color_one));
                inputViewHolder.input.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
                inputViewHolder.input.setEnabled(false);
                inputViewHolder.input.setFocusable(false);
                inputViewHolder.input.setFocusableInTouchMode(false);
                inputViewHolder.input.setClickable(false);
                inputViewHolder.title.setAlpha(0.5f);
                inputViewHolder.input.setAlpha(0.5f);
            } else {
                inputViewHolder.title.setTextColor(context.getResources().getColor(R.color.primary_color_one));
                inputViewHolder.input.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
                inputViewHolder.input.setEnabled(true);
                inputViewHolder.input.setFocusable(true);
                inputViewHolder.input.setFocusableInTouchMode(true);
                inputViewHolder.input.setClickable(true);
                inputViewHolder.title.setAlpha(1f);
                inputViewHolder.input.setAlpha(1f);
            }

            // The error shows only when showErrors is on, the item is mandatory, isNonEditable()
            // is true and the value is null or empty. This block runs after the branch above, so
            // the background chosen here replaces the one set there.
            if (showErrors && detail.isMandatory() && detail.isNonEditable() && TextUtils.isEmpty(detail.getItemValue())) {
                inputViewHolder.input.setBackground(context.getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                inputViewHolder.errorText.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.errorText.setVisibility(View.GONE);
                inputViewHolder.input.setBackground(!detail.isNonEditable() ? context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg)
                        : context.getResources().getDrawable(R.drawable.profile_edittext_bg));

            }

        } else if (viewHolder instanceof SpinnerViewHolder) {
            final SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) viewHolder;

            spinnerViewHolder.title.setText(detail.getItemTitle());
            // A new list and a new ArrayAdapter are built on every bind, with the default entry at
            // index 0.
            final List<String> categories = withDefaultOption(context, detail.getOptionList());
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerViewHolder.spinner.setAdapter(adapter);
            // Selects the entry equal to the stored value. With no match, the spinner stays on the
            // default entry; with duplicates, the last match wins. Example: value B with options
            // [A, B] selects index 2.
            for (int i = 0; i < categories.size(); i++) {
                if (spinnerViewHolder.spinner.getItemAtPosition(i).equals(details.get(final_position).getItemValue())) {
                    spinnerViewHolder.spinner.setSelection(i);
                }
            }
            // The listener is attached after setSelection. Each selection writes into the item at
            // this bind's position, and an entry containing the literal "-- Select --" is stored
            // as an empty value.
            spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    String selectedString = adapterView.getItemAtPosition(position).toString();
                    ProfileDetail t = details.get(final_position);
                    t.setItemValue(selectedString.contains("-- Select --") ? "" : selectedString);
                    details.set(final_position, t);
                    // This refreshes the drop-down's own ArrayAdapter, not the RecyclerView.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            if (detail.isMandatory()) {
                spinnerViewHolder.requiredMark.setVisibility(View.VISIBLE);
            } else {
                spinnerViewHolder.requiredMark.setVisibility(View.GONE);
            }

            // As with input rows, isNonEditable() returning false disables the spinner and halves
            // the container's alpha, and in that case the error check below is skipped.
            if (!detail.isNonEditable()) {
                spinnerViewHolder.spinner.setEnabled(false);
                spinnerViewHolder.spinner.setBackground(context.getResources()
                        .getDrawable(R.drawable.profile_spinner_non_editable_bg));
                spinnerViewHolder.container.setAlpha(0.5f);
            } else {
                spinnerViewHolder.container.setAlpha(1f);
                spinnerViewHolder.spinner.setEnabled(true);
                // Reads the entry chosen by the loop above, so a missing or unmatched value reads
                // as the default entry.
                String selectedString = spinnerViewHolder.spinner.getSelectedItem().toString();

                // The error shows when showErrors is on, the item is mandatory and the chosen
                // entry still contains the literal "-- Select --".
                if (showErrors && detail.isMandatory()
                        && selectedString.contains("-- Select --")) {
                    spinnerViewHolder.errorText.setVisibility(View.VISIBLE);
                    spinnerViewHolder.spinner.setBackground(context.getResources()
                            .getDrawable(R.drawable.error_profile_spinner_bg));

                } else {
                    spinnerViewHolder.errorText.setVisibility(View.GONE);
                    spinnerViewHolder.spinner.setBackground(context.getResources()
                            .getDrawable(R.drawable.profile_spinner_bg));
                }
            }
        }
    }

    public void setShowErrors(boolean show) {
        // Rebinding every row re-runs the error checks in onBindViewHolder with the new flag.
        showErrors = show;
        notifyDataSetChanged();
    }

    /**
     * Get the list of details inside the Adapter
     */
    public List<ProfileDetail> getDetails() {
        // Returns the adapter's own list, so it reflects every edit made through the rows.
        return details;
    }

    /**
     * Input View Holder Class to hold the view components
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        public DetailTextWatcher watcher;
        ApplicationTextView errorText;
        ApplicationTextView title;
        ApplicationTextView requiredMark;
        ApplicationTextInputEditText input;
        LinearLayout container;

        private InputViewHolder(View itemView, DetailTextWatcher watcher) {
            super(itemView);
            this.watcher = watcher;
            title = (ApplicationTextView) itemView.findViewById(R.id.txtTitle);
            errorText = (ApplicationTextView) itemView.findViewById(R.id.txtFieldError);
            requiredMark = (ApplicationTextView) itemView.findViewById(R.id.txtRequire);
            input = (ApplicationTextInputEditText) itemView.findViewById(R.id.edtInputProfile);
            container = (LinearLayout) itemView.findViewById(R.id.llMainItemLayout);
            // The watcher is attached only here; later binds just change its position.
            input.addTextChangedListener(watcher);
        }
    }

    /**
     * Spinner View Holder Class to hold view component
     */
    private class SpinnerViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ApplicationTextView requiredMark;
        ApplicationTextView errorText;
        Spinner spinner;
        LinearLayout container;

        private SpinnerViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llMainItemLayout);
            title = (ApplicationTextView) itemView.findViewById(R.id.txtTitle);
            requiredMark = (ApplicationTextView) itemView.findViewById(R.id.txtRequire);
            errorText = (ApplicationTextView) itemView.findViewById(R.id.txtCategoryError);
            spinner = (Spinner) itemView.findViewById(R.id.spnProfile);
        }
    }

    /**
     * Text Watcher used to track the change in Input View for updating the profile details
     */
    private class DetailTextWatcher implements TextWatcher {
        /**
         * Index into details, updated by onBindViewHolder before the holder's text is replaced.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Every change, including the setText call made during binding, stores the whole
            // current text in the item; empty text is stored as "" rather than null.
            if (charSequence.toString().length() > 0) {
                ProfileDetail t = details.get(position);
                t.setItemValue(charSequence.toString());
                details.set(position, t);
            } else {
                ProfileDetail t = details.get(position);
                t.setItemValue("");
                details.set(position, t);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
