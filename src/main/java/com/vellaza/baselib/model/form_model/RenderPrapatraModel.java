/*
 * Describes a form to render: a name, an optional URL with its title, the Prapatra questions and a
 * list of Interlink entries. It is Serializable, so the whole model can be handed on through Java
 * serialization.
 */
package com.vellaza.baselib.model.form_model;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenderPrapatraModel implements Serializable {
    @SerializedName("name")
    String name;
    @SerializedName("url")
    private String url;
    @SerializedName("url_title")
    private String url_title;
    /**
     * This field is read from the JSON key "questions" but exposed through getPrapatraList and
     * setPrapatraList. It starts as an empty list, so a response without the key gives an empty
     * list rather than null. setPrapatraList can still store null.
     */
    @SerializedName("questions")
    List<Prapatra> questions = new ArrayList<>();
    /**
     * This list also starts empty, so a missing "interlinks" key leaves an empty list instead of
     * null.
     */
    @SerializedName("interlinks")
    private List<Interlink> interlinks = new ArrayList<>();

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getName() {
        return name;
    }

    public List<Prapatra> getPrapatraList() {
        return questions;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrapatraList(List<Prapatra> prapatraList) {
        this.questions = prapatraList;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }


}
