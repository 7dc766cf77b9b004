/*
 * Holds one list-page entry: id, category, update time as text, owning bucket id, a
 * PagelListTemplateData payload and interlinks under the "interlinks" key. Fields keep the JSON's
 * snake_case names for Gson, while accessors use camelCase.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageListTemplate {
 private int id;
 private String category;
 private String updated_at;
 /**
  * A primitive, so a missing bucket_id reads as 0.
  */
 private int bucket_id;
 private PagelListTemplateData data;
 /**
  * Interlinks start null, so a response without them leaves the getter returning null rather than
  * an empty list.
  */
 @SerializedName("interlinks")
 private List<Interlink> interlinks = null;

 public int getBucketId() {
  return bucket_id;
 }

 public String getCategory() {
  return category;
 }

 public PagelListTemplateData getData() {
  return data;
 }

 public int getId() {
  return id;
 }

 public List<Interlink> getInterlinks() {
  return interlinks;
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

 public void setData(PagelListTemplateData data) {
  this.data = data;
 }

 public void setId(int id) {
  this.id = id;
 }

 public void setInterlinks(List<Interlink> interlinks) {
  this.interlinks = interlinks;
 }

 public void setUpdatedAt(String updated_at) {
  this.updated_at = updated_at;
 }
}
