/*
 * Callbacks a data load reports through; onFailure carries status, error, message and JSON body.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONObject;

public interface ILoadDataEventListener {
    void onBefore();

    void onSuccess();

    void onFailure(int statusCode, Throwable error, String msg, JSONObject errorResponse);

}
