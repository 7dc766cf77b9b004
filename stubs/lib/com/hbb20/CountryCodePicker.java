/*
 * Stand-in for com.hbb20.CountryCodePicker (the country code picker view; no registry serves it).
 * Only the members the app calls: it shows one fixed country code ("+91" unless the layout's
 * android:text gives another), binds the carrier number field, reports validity as the number
 * changes (7 to 12 digits, nothing else) and gives the full number with "+" and the code.
 */
package com.hbb20;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public interface PhoneNumberValidityChangeListener {
        void onValidityChanged(boolean isValidNumber);
    }

    private EditText carrierNumberEditText;
    private PhoneNumberValidityChangeListener validityListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("+91");
        }
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validityListener != null) {
                    validityListener.onValidityChanged(isValidFullNumber());
                }
            }
        });
    }

    public void setPhoneNumberValidityChangeListener(PhoneNumberValidityChangeListener listener) {
        validityListener = listener;
    }

    public String getFullNumberWithPlus() {
        return getText().toString() + carrierDigits();
    }

    private boolean isValidFullNumber() {
        // Only spaces and dashes are stripped, so brackets or dots make a number invalid. The
        // library instead checks the number against the selected country's rules.
        String number = carrierNumberEditText.getText().toString().replaceAll("[ -]", "");
        return number.matches("[0-9]{7,12}");
    }

    private String carrierDigits() {
        return carrierNumberEditText == null ? "" : carrierNumberEditText.getText().toString().replaceAll("[^0-9]", "");
    }
}
