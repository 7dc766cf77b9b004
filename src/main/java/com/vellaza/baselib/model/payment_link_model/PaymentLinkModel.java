/*
 * Wraps a response that Gson fills with a list of payment links under payment_links, a single one
 * under payment_link, or both. Any field whose key is absent stays null, so callers check the one
 * they expect before using it.
 */
package com.vellaza.baselib.model.payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentLinkModel {
    @Expose
    @SerializedName(value = "payment_links")
    private List<PaymentLink> paymentLinks = null;

    @Expose
    @SerializedName(value = "payment_link")
    private PaymentLink paymentLink;

    public PaymentLink getPaymentLink() {
        return paymentLink;
    }

    public List<PaymentLink> getPaymentLinks() {
        return paymentLinks;
    }

    public void setPaymentLink(PaymentLink paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentLinks(List<PaymentLink> paymentLinks) {
        this.paymentLinks = paymentLinks;
    }
}
