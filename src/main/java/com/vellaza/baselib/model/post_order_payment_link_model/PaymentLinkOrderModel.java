/*
 * Wraps a PaymentLinkOrder under the payment_link_order key to give the JSON an outer object, and
 * it can be serialized whole as long as the wrapped order can.
 */
package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentLinkOrderModel implements Serializable {

    @Expose
    @SerializedName(value = "payment_link_order")
    PaymentLinkOrder paymentLinkOrder;

    public PaymentLinkOrder getPaymentLinkOrder() {
        return paymentLinkOrder;
    }

    public void setPaymentLinkOrder(PaymentLinkOrder paymentLinkOrder) {
        this.paymentLinkOrder = paymentLinkOrder;
    }
}
