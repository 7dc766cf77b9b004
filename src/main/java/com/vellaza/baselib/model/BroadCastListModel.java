/*
 * Holds one page of broadcast entries together with its pagination, filled by Gson from the
 * "broadcasts" and "pagination" keys. Both fields start non-null, so a response missing either key
 * still gives an empty list and a default Pagination.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BroadCastListModel {
 @SerializedName("broadcasts")
 private List<BroadcastList> broadcastList=new ArrayList<>();
 @SerializedName("pagination")
 private Pagination pagination=new Pagination();

 public List<BroadcastList> getBroadcastList() {
  return broadcastList;
 }

 public Pagination getPagination() {
  return pagination;
 }

 public void setBroadcastList(List<BroadcastList> broadcastList) {
  this.broadcastList = broadcastList;
 }

 public void setPagination(Pagination pagination) {
  this.pagination = pagination;
 }
}
