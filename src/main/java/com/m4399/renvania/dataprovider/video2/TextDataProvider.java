/*
 * Holds a text value that callers set and read directly; the server response is ignored, so text
 * comes only from setText.
 */
package com.m4399.renvania.dataprovider.video2;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class TextDataProvider
 * @brief 文本内容dataprovider
 */
public class TextDataProvider extends NetworkDataProvider {

    /**
     * Null until setText is called.
     */
    private String text;

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // 不需要返回result
    }


    @Override
    public boolean hasData() {
        // Always false, whether or not text was set.
        return false;
    }
}
