/*
 * Shows the OTP success screen: onCreate stores the host activity as context, then onCreateView
 * inflates the success layout and fills its app-name text from that context's resources.
 */
package com.fendaza.gooday.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendaza.gooday.R;
import com.vellaza.language.widget.ApplicationTextView;

public class OtpSuccessFragment extends android.support.v4.app.Fragment {
    Context context;

    public static OtpSuccessFragment newInstance() {
        return new OtpSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_otp, container, false);
        ApplicationTextView appname = (ApplicationTextView) view.findViewById(R.id.txtAppName);
        // context is only set in onCreate(Bundle), so this depends on that running before the view is
        // created.
        Resources resources = context.getResources();
        // The string is looked up by name in the running package rather than through R.string; if
        // that package has no "app_name", getIdentifier returns 0 and getText throws
        // Resources.NotFoundException.
        CharSequence aName = resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));
        appname.setText(aName);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }
}
