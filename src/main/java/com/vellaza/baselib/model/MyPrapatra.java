/*
 * One form submission: what it came from, when it was sent, its server id, and the answers keyed
 * by question id.
 */
package com.vellaza.baselib.model;

import java.util.Date;
import java.util.Map;

/**
 * A form submission: answers by question id.
 */
public class MyPrapatra {
    /**
     * Names the kind of source, and source_id names which one.
     */
    private String source;
    private int source_id;
    private Date submitted_at;
    /**
     * Gson turns JSON object keys into Integer keys here; for example, {"12":"yes"} becomes 12
     * mapped to "yes", and a key that is not numeric fails to parse.
     */
    private Map<Integer, String> data;
    /**
     * The server id of this submission.
     */
    private int prapatra_data_id;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public Date getSubmitted_at() {
        return submitted_at;
    }

    public void setSubmitted_at(Date submitted_at) {
        this.submitted_at = submitted_at;
    }

    public Map<Integer, String> getData() {
        return data;
    }

    public void setData(Map<Integer, String> data) {
        this.data = data;
    }

    public int getPrapatra_data_id() {
        return prapatra_data_id;
    }

    public void setPrapatra_data_id(int prapatra_data_id) {
        this.prapatra_data_id = prapatra_data_id;
    }
}
