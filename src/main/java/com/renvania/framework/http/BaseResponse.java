package com.renvania.framework.http;

import com.google.gson.JsonElement;

/**
 * The envelope of every API answer: {"code": 100, "message": "...", "result": ...}. Only code 100
 * is a success; the result may be an object, an array, a primitive or null.
 */
public class BaseResponse {

    public static final int SUCCESS_CODE = 100;

    private int code;
    private String message;
    private JsonElement result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
