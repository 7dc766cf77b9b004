/*
 * Pairs a JsonModel with an integer code; both are final, set in the constructor and read through
 * getters.
 */
package com.fendaza.gooday.responses;

import com.vellaza.baselib.model.JsonModel;

public class ModelResponse {
    private final JsonModel model;
    private final int code;

    public JsonModel getModel() {
        return model;
    }

    public int getCode() {
        return code;
    }

    public ModelResponse(JsonModel model, int code) {
        this.model = model;
        this.code = code;
    }

}
