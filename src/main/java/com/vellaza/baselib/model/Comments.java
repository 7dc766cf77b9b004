/*
 * A comment with its date and author, Serializable so whole comment lists can travel in a Bundle
 * together with their report.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a report, task or form submission, with its author.
 */
public class Comments implements Serializable {
    private String text;
    private Date date;
    private Author author;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * Author of a comment. Its fields are filled only by deserialisation, because it has no
     * setters.
     */
    public static class Author implements Serializable {
        private String name;
        private String author_type;
        /**
         * True when the comment was written by the current user.
         */
        private boolean is_me;

        public String getName() {
            return name;
        }

        /**
         * "cmsuser" or "appuser".
         */
        public String getAuthor_type() {
            return author_type;
        }

        public boolean isMe() {
            return is_me;
        }
    }
}
