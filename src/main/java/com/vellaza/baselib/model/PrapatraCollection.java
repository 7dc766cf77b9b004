/*
 * Holds one page of Prapatras records under the "prapatras" key, plus pagination. Both fields
 * start non-null, so a response missing either key still yields an empty list and a default
 * Pagination.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PrapatraCollection {
 @SerializedName("prapatras")
 private List<Prapatras> praptraList = new ArrayList<>();
 @SerializedName("pagination")
 private Pagination pagination = new Pagination();

 public Pagination getPagination() {
  return pagination;
 }

 public List<Prapatras> getPraptraList() {
  return praptraList;
 }

 public void setPagination(Pagination pagination) {
  this.pagination = pagination;
 }

 public void setPraptraList(List<Prapatras> praptraList) {
  this.praptraList = praptraList;
 }
}
