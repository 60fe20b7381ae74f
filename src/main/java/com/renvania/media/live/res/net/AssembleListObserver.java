/*
 * Reads an assemble list response: the list array becomes AssembleInfo objects via Gson, and a url
 * string is kept beside it.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AssembleListObserver extends SDKBaseObserver {
    private Type assembleListType = new TypeToken<ArrayList<AssembleInfo>>() {
    }.getType();
    private String url;

    private ArrayList<AssembleInfo> assembleList;

    public ArrayList<AssembleInfo> getAssembleList() {
        return assembleList;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onSuccess() {
    }


    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // If list is absent, Gson's fromJson on a null element returns null, so getAssembleList
        // can be null after a parse as well as before one.
        assembleList = mGson.fromJson(jsonObject.get("list"), assembleListType);
        url = GsonUtil.optString(jsonObject, "url");
    }
}
