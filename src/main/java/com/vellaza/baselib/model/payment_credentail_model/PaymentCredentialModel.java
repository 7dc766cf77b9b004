/*
 * Wraps a JSON object whose "payment_credential" entry holds a PaymentCredential.
 * getPaymentCredential returns null when that entry is absent.
 */
package com.vellaza.baselib.model.payment_credentail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCredentialModel {
    @SerializedName("payment_credential")
    @Expose
    private PaymentCredential paymentCredential;

    public PaymentCredential getPaymentCredential() {
        return paymentCredential;
    }

    public void setPaymentCredential(PaymentCredential paymentCredential) {
        this.paymentCredential = paymentCredential;
    }
}
