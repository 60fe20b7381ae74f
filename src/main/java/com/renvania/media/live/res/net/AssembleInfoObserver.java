/*
 * Deserialises a whole response object into a single AssembleInfo with Gson.
 */
package com.renvania.media.live.res.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

public class AssembleInfoObserver extends SDKBaseObserver {

    private AssembleInfo assembleInfo;
    /**
     * Seeding an empty AssembleInfo lets getAssembleInfo return non-null before any response; each
     * parse replaces it with a new object.
     */
    public AssembleInfoObserver(){
        assembleInfo = new AssembleInfo();
    }

    public AssembleInfo getAssembleInfo(){
        return assembleInfo;
    }
    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        assembleInfo = null;
        assembleInfo = mGson.fromJson(jsonObject,AssembleInfo.class);
    }

}
