/*
 * One page of orders from JSON, together with its Pagination details.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryListModel {
    /**
     * orders starts as null, so a response without "orders" leaves it null and callers must check
     * it before iterating. pagination starts as a new Pagination, so getPagination returns an
     * object when that key is absent.
     */
    @Expose
    @SerializedName(value = "orders")
    private List<Order> orders = null;
    @Expose
    @SerializedName(value = "pagination")
    private Pagination pagination = new Pagination();

    public List<Order> getOrders() {
        return orders;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
