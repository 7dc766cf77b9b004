/*
 * Shows a list of ProfileDetail entries as editable rows. Most entries get a text input row, and
 * entries whose item type is "select" get a drop-down row. User edits flow straight back into the
 * same list: a PositionTextWatcher writes typed text into the entry at its bound position, and a
 * spinner selection listener writes the chosen option, so getDetails() returns the edited data.
 * setShowErrors turns on highlighting of empty mandatory rows and rebinds every row. When built
 * with a ProfileUpdateDialog, the adapter tells it when an input field gains focus.
 */
package com.fendaza.gooday.adapter;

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

import com.fendaza.gooday.R;
import com.fendaza.gooday.dialog.ProfileUpdateDialog;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared with the caller; rows read from it and user edits are written into its
     * entries in place. A null list shows no rows.
     */
    private List<ProfileDetail> details;
    /**
     * When true, binding marks empty mandatory rows with the error background and error text; it
     * changes only through setShowErrors.
     */
    private boolean showErrors = false;
    private Context context;
    /**
     * Stays null with the two-argument constructor, and focus events are then ignored.
     */
    ProfileUpdateDialog listener;

    public ProfileAdapter(Context context, List<ProfileDetail> details) {
        this.details = details;
        this.context = context;
    }

    public ProfileAdapter(Context context, List<ProfileDetail> details, ProfileUpdateDialog listener) {
        this.details = details;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each input holder gets its own watcher, which is pointed at a new position on every bind
     * instead of being added again.
     */
    private RecyclerView.ViewHolder createInputViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new InputViewHolder(inflater.inflate(R.layout.edit_profile_item_input_layout, parent,
                false), new PositionTextWatcher());
    }

    private RecyclerView.ViewHolder createSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SpinnerViewHolder(inflater.inflate(R.layout.onboarding_profile_spinner_layout, parent,
                false));
    }

    @Override
    public int getItemCount() {
        return (details == null) ? 0 : details.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps an entry to a row type: 2 for item type "select" and 1 for anything else, including
        // null; for example "text" gives 1. The compare is case-sensitive, so "Select" also gives
        // 1.
        return details.get(position).getItem_type() == null ? 1 : details.get(position).getItem_type().equals("select") ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = createInputViewHolder(inflater, parent);
                break;
            case 2:
                viewHolder = createSpinnerViewHolder(inflater, parent);
                break;
            default:
                // getItemViewType only returns 1 or 2, so this is reached only if that mapping and
                // this switch fall out of step.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Returns a new list with the default prompt string at index 0 followed by the given options,
     * so options [A, B] become [prompt, A, B]; the argument list is not changed.
     */
    public ArrayList<String> addDefaultOption(Context context, ArrayList<String> optionList) {
        List<String> temp = new ArrayList<>();
        temp.add(0, context.getResources().getString(R.string.report_category_default));
        temp.addAll(optionList);
        return (ArrayList<String>) temp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProfileDetail profileDetail = details.get(position);
        if (holder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) holder;
            // The position must be set before setText below, because setText fires the watcher,
            // which writes the shown text back into details at this position; a stale position
            // would overwrite another entry.
            inputViewHolder.watcher.setPosition(position);
            inputViewHolder.titleView.setText(profileDetail.getItemTitle());
            // When isNonEditable() is false, the row gets the shaded background and the field is
            // disabled and cannot take focus; when it is true, the field is enabled. Both branches
            // set every flag because a recycled holder keeps the state of its last bind.
            if (!profileDetail.isNonEditable()) {
                inputViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
                inputViewHolder.inputField.setEnabled(false);
                inputViewHolder.inputField.setFocusable(false);
                inputViewHolder.inputField.setFocusableInTouchMode(false);
                inputViewHolder.inputField.setClickable(false);
            } else
            {
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
                inputViewHolder.inputField.setEnabled(true);
                inputViewHolder.inputField.setFocusable(true);
                inputViewHolder.inputField.setFocusableInTouchMode(true);
                inputViewHolder.inputField.setClickable(true);
            }
            if (profileDetail.isMandatory())
                inputViewHolder.requiredView.setVisibility(View.VISIBLE);
            else
                inputViewHolder.requiredView.setVisibility(View.GONE);

            // A null value shows as an empty field. Through the watcher, this also writes the
            // trimmed text back, so after binding a null value in the entry becomes an empty
            // string.
            inputViewHolder.inputField.setText(profileDetail.getItemValue() == null ||
                    profileDetail.getItemValue().equals("") ? "" : profileDetail.getItemValue());
            // The error look needs showErrors, a mandatory entry, isNonEditable() true and an
            // empty value. Otherwise the background is reset here, which overrides the one set
            // above.
            if (showErrors && profileDetail.isMandatory() && profileDetail.isNonEditable() && TextUtils.isEmpty(profileDetail.getItemValue())) {
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                inputViewHolder.errorView.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.errorView.setVisibility(View.GONE);
                inputViewHolder.inputField.setBackground(context.getResources().getDrawable(profileDetail.isNonEditable()
                        ? R.drawable.profile_edittext_bg : R.drawable.profile_edittext_nonedit_bg));
            }
            // A new focus listener replaces the previous one on each bind, and only gaining focus
            // is reported, always as true.
            inputViewHolder.inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus && listener != null)
                        listener.setTouching(hasFocus);
                }
            });
        } else if (holder instanceof SpinnerViewHolder) {
            final SpinnerViewHolder categoryViewHolder = (SpinnerViewHolder) holder;
            categoryViewHolder.titleView.setText(profileDetail.getItemTitle());
            // The spinner gets a fresh adapter on every bind, holding the prompt plus the entry's
            // options.
            List<String> categoryList = addDefaultOption(context, profileDetail.getOptionList());
            final ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item, categoryList);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            categoryViewHolder.spinner.setAdapter(adapter);
            // Selects the option equal to the stored value. If several options match, the last one
            // wins; if none match, the spinner stays at the prompt.
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryViewHolder.spinner.getItemAtPosition(i).equals(details.get(position).getItemValue())) {
                    categoryViewHolder.spinner.setSelection(i);
                }
            }
            // The listener captures the bind-time position and writes the chosen text into that
            // entry of details.
            categoryViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id1) {
                    String selectedCountryItem = parent.getItemAtPosition(position1).toString();
                    ProfileDetail detail = details.get(position);
                    // An option whose text contains "-- Select --" is stored as an empty value;
                    // any other option is stored as its text.
                    detail.setItemValue(selectedCountryItem.contains("-- Select --") ? "" : selectedCountryItem);
                    details.set(position, detail);
                    // Refreshes only the spinner's own ArrayAdapter, not this RecyclerView
                    // adapter, so error styling is not redrawn until the next bind.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            if (profileDetail.isMandatory())
                categoryViewHolder.requiredView.setVisibility(View.VISIBLE);
            else
                categoryViewHolder.requiredView.setVisibility(View.GONE);
            // The spinner is disabled when isNonEditable() is false. The error check below runs
            // only for enabled spinners and tests the item the spinner currently shows, not the
            // stored value.
            if (!profileDetail.isNonEditable()) {
                categoryViewHolder.spinner.setEnabled(false);
                categoryViewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
            } else {
                categoryViewHolder.spinner.setEnabled(true);
                String selectedValue = categoryViewHolder.spinner.getSelectedItem().toString();
                if (showErrors && profileDetail.isMandatory() && selectedValue.contains("-- Select --")) {
                    categoryViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.error_profile_spinner_bg));
                    categoryViewHolder.errorView.setVisibility(View.VISIBLE);
                } else {
                    categoryViewHolder.errorView.setVisibility(View.GONE);
                    categoryViewHolder.spinner.setBackground(context.getResources().getDrawable(R.drawable.profile_spinner_bg));
                }
            }
        }
    }

    /**
     * Stores the flag and rebinds all rows so error styling shows or clears at once.
     */
    public void setShowErrors(boolean showMands) {
        this.showErrors = showMands;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list that was passed in, carrying any edits made in the rows.
     */
    public List<ProfileDetail> getDetails() {
        return details;
    }

    /**
     * Holds the views of one input row and the watcher that routes its text changes into details.
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView errorView;
        private ApplicationTextView requiredView;
        private ApplicationTextView titleView;
        private ApplicationTextInputEditText inputField;
        public ProfileAdapter.PositionTextWatcher watcher;
        private LinearLayout mainLayout;

        private InputViewHolder(View itemView, ProfileAdapter.PositionTextWatcher textWatcher) {
            super(itemView);
            this.watcher = textWatcher;
            titleView = itemView.findViewById(R.id.txtTitle);
            errorView = itemView.findViewById(R.id.txtFieldError);
            requiredView = itemView.findViewById(R.id.txtRequire);
            inputField = itemView.findViewById(R.id.edtInputProfile);
            mainLayout = itemView.findViewById(R.id.llMainItemLayout);
            // The watcher is attached once here, and onBindViewHolder only changes its position,
            // so rows do not stack watchers.
            inputField.addTextChangedListener(watcher);
        }
    }

    private class SpinnerViewHolder extends RecyclerView.ViewHolder {
        Spinner spinner;
        ApplicationTextView titleView, requiredView, errorView;
        LinearLayout mainLayout;

        private SpinnerViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMainItemLayout);
            titleView = itemView.findViewById(R.id.txtTitle);
            requiredView = itemView.findViewById(R.id.txtRequire);
            errorView = itemView.findViewById(R.id.txtCategoryError);
            spinner = itemView.findViewById(R.id.spnProfile);
        }
    }

    /**
     * Writes each text change into details at its current position, which onBindViewHolder must
     * set before any text is shown.
     */
    private class PositionTextWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Whitespace-only text stores an empty string; other text is stored trimmed, so "  Ann
            // " becomes "Ann".
            if (charSequence.toString().trim().length() > 0) {
                ProfileDetail profileDetail = details.get(position);
                profileDetail.setItemValue((charSequence.toString().trim()));
                details.set(position, profileDetail);
            } else {
                ProfileDetail profileDetail = details.get(position);
                profileDetail.setItemValue("");
                details.set(position, profileDetail);
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
