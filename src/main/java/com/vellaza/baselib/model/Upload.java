/*
 * Holds one Fileobject; the same field is filled when sending and is read back from the reply.
 */
package com.vellaza.baselib.model;

/**
 * Request and response body of an upload: {"upload": {...}}.
 */
public class Upload {
    private Fileobject upload;

    public Fileobject getUpload() {
        return upload;
    }

    public void setUpload(Fileobject upload) {
        this.upload = upload;
    }
}
