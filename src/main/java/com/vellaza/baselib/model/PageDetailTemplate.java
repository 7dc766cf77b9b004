/*
 * Holds one detail-page entry: its id, category, update time as text, owning bucket id and a
 * PageDetailTemplateData payload, with interlinks read from the "interlinks" key. Fields keep the
 * JSON's snake_case names, which Gson matches by default, while accessors use camelCase.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageDetailTemplate {
 private int id;
 private String category;
 /**
  * Kept as the raw String from the response; no date parsing happens here.
  */
 private String updated_at;
 /**
  * A primitive, so it reads 0 when the response has no bucket_id.
  */
 private int bucket_id;
 private PageDetailTemplateData data;
 @SerializedName("interlinks")
 private List<Interlink> interlinkList;

 public int getBucketId() {
  return bucket_id;
 }

 public String getCategory() {
  return category;
 }

 public PageDetailTemplateData getData() {
  return data;
 }

 public int getId() {
  return id;
 }

 public List<Interlink> getInterlinkList() {
  return interlinkList;
 }

 public String getUpdatedAt() {
  return updated_at;
 }

 public void setBucketId(int bucket_id) {
  this.bucket_id = bucket_id;
 }

 public void setCategory(String category) {
  this.category = category;
 }

 public void setData(PageDetailTemplateData data) {
  this.data = data;
 }

 public void setId(int id) {
  this.id = id;
 }

 public void setInterlinkList(List<Interlink> interlinkList) {
  this.interlinkList = interlinkList;
 }

 public void setUpdatedAt(String updated_at) {
  this.updated_at = updated_at;
 }
}
