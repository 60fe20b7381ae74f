/*
 * Turns a Throwable from a network call into an int code and a message string, which BaseObserver
 * passes to onFailure. The class stores values and does not itself extend Throwable. A
 * request-side error keeps its HTTP status as the code. Parse, connect and timeout failures get
 * fixed negative codes, and anything else gets the unknown code.
 */
package com.renvania.framework.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException {

    /**
     * The codes are negative so they can never be mistaken for an HTTP status, which HttpException
     * reports as a positive number.
     */
    public static final int UNKNOWN_ERROR_CODE = -999;
    public static final int PARSE_ERROR_CODE = -1000;
    public static final int CONNECT_ERROR_CODE = -1001;
    public static final int TIMEOUT_ERROR_CODE = -1003;


    public static final String NETWORK_ERROR_MESSAGE = "网络错误";
    public static final String UNKNOWN_ERROR_MESSAGE = "网络出现未知错误";
    public static final String PARSE_ERROR_MESSAGE = "数据解析错误";
    public static final String CONNECT_ERROR_MESSAGE = "网络连接失败";
    public static final String TIMEOUT_ERROR_MESSAGE = "网络连接超时";


    protected int code;

    protected String message;

    public ApiException(){
        this.code=UNKNOWN_ERROR_CODE;
        message=UNKNOWN_ERROR_MESSAGE;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The checks run in order and the first match wins. For example, a SocketTimeoutException
     * gives -1003 with TIMEOUT_ERROR_MESSAGE. A null argument matches no instanceof test, so it
     * falls through to the unknown code.
     */
    public ApiException(Throwable tr){


        if (tr instanceof HttpException) {
            // The server's status is used unchanged, so a 404 response yields code 404 with the
            // generic network message.
            code=((HttpException) tr).code();
            message=NETWORK_ERROR_MESSAGE;
        }else if (tr instanceof JsonParseException
                || tr instanceof JSONException
                || tr instanceof ParseException //网络正常，数据解析错误
                || tr instanceof MalformedJsonException //网络正常，数据解析错误
                ) {
            code= PARSE_ERROR_CODE;
            message=PARSE_ERROR_MESSAGE;
        }else if (tr instanceof ConnectException) {
            code=CONNECT_ERROR_CODE;
            message=CONNECT_ERROR_MESSAGE;
        }else if (tr instanceof SocketTimeoutException) {
            code=TIMEOUT_ERROR_CODE;
            message=TIMEOUT_ERROR_MESSAGE;
        }else{
            code=UNKNOWN_ERROR_CODE;
            message=UNKNOWN_ERROR_MESSAGE;
        }
    }
}
