package com.fendaza.gooday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendaza.gooday.service.HttpService;
import com.google.android.gms.common.api.Status;

/**
 *  A {@link BroadcastReceiver} that receives SMS Retriever broadcasts and passes the OTP
 *  found in the message on to {@link HttpService}.
 */

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";

    /**
     * Returns the four characters after "OTP is ", or null when the phrase is absent. For "Your
     * OTP is 4821." start is index + 7 and end is start + 4, giving "4821". If fewer than four
     * characters follow the phrase, substring throws.
     */
    private String extractOtp(String message) {
        int index = message.indexOf("OTP is");
        if (index != -1) {
            int start = index + 7; // skips "OTP is" and the space after it
            int end = start + 4;
            return message.substring(start, end);
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // The status is cast straight from the extras, so the bundle and this extra must be
            // present or this line throws.
            Status mStatus = (Status) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

            // status code 0 means the message was retrieved
            if (mStatus.getStatusCode() == 0) {
                String message = (String) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                if (message != null && (message == null || message.length() >= 1)) {
                    // otp is null when the phrase is missing; then there is nothing to send.
                    String otp = extractOtp(message);
                    if (otp != null) {
                        Intent serviceIntent = new Intent(context, HttpService.class);
                        serviceIntent.putExtra("otp", otp);
                        context.startService(serviceIntent);
                    }
                }
            }
        }
    }

}
