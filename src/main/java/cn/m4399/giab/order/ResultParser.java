/*
 * Converts a JSON inquiry reply into the result that OrderInquiry polling checks.
 */
package cn.m4399.giab.order;

import android.support.annotation.NonNull;

import cn.m4399.giab.support.InternalResult;

import org.json.JSONObject;

public interface ResultParser {
    InternalResult<Void> parse(@NonNull JSONObject result);
}
