/*
 * Pairs an Appuser with an integer code; both come from the constructor and are read only through
 * getters.
 */
package com.fendaza.gooday.responses;

import com.vellaza.baselib.model.Appuser;

public class AppuserResponse {
    private final int code ;

    private Appuser appuser;

    public Appuser getAppuser() {
        return appuser;
    }

    public int getCode() {
        return code;
    }
    public AppuserResponse(Appuser appuser, int code) {
        this.appuser = appuser;
        this.code = code;
    }

}
