/*
 * Parses the "obb_list" array of a JSON object into ObbModel entries and keeps a running total of
 * their sizes. The raw JSONArray is kept alongside the entries so that getObbJson can hand back
 * the same JSON. Because that array is transient, after Java deserialization only the entries
 * survive, and getObbJson rebuilds the array from them on demand.
 */
package com.m4399.download;

import android.text.TextUtils;

import com.m4399.framework.models.BaseModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPKModel extends BaseModel implements Serializable {
    /**
     * Skipped by serialization, so it is null after deserialization until getObbJson or setObbJson
     * sets it again.
     */
    private transient JSONArray mObbData;

    private List<ObbModel> mObbList = new ArrayList<>();
    private long mTotalDownloadSize = 0;

    @Override
    public void parse(JSONObject jsonObj) {
        mObbData = JSONUtils.getJSONArray("obb_list", jsonObj);
        //构建实体
        buildObbIns();
    }

    /**
     * Entries and the total are reset first, so each parse or setObbJson call replaces the
     * earlier results.
     */
    private void buildObbIns() {
        mObbList.clear();
        mTotalDownloadSize = 0;
        if (mObbData != null) {
            for (int i = 0; i < mObbData.length(); i++) {
                // ObbModel copes with a null object by keeping its empty defaults and size 0.
                JSONObject obj = JSONUtils.getJSONObject(i, mObbData);
                ObbModel obb = new ObbModel(obj);
                // The total is the sum of the entry sizes. For example, entries of 100 and 250
                // give 350.
                mTotalDownloadSize += obb.getDownloadSize();
                mObbList.add(obb);
            }
        }
    }

    public JSONArray getObbJson() {
        // The array is rebuilt only when it is missing and entries exist. With no entries and no
        // array, null is returned. An entry whose JSON cannot be built is skipped.
        if (mObbData == null && !mObbList.isEmpty()) {
            mObbData = new JSONArray();
            for (int i = 0; i < mObbList.size(); i++) {
                try {
                    mObbData.put(i, mObbList.get(i).getJsonObject());
                } catch (JSONException ignore) {
                }
            }
        }
        return mObbData;
    }

    public List<ObbModel> getObbs() {
        return mObbList;
    }

    public long getTotalDownloadSize() {
        return mTotalDownloadSize;
    }

    public void setObbJson(JSONArray jsonArray) {
        // A null argument is ignored, so the earlier array and entries stay in place.
        if (jsonArray != null) {
            mObbData = jsonArray;
            buildObbIns();
        }
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when the list has no entries.
        return false;
    }

    @Override
    public void clear() {

    }

    /**
     * An inner, non-static class, so each entry keeps a reference to its PPKModel and serializes
     * along with it.
     */
    public class ObbModel implements Serializable {
        private String mDownloadUrl = "";
        private String mDownloadMD5 = "";
        private long mDownloadSize = 0;
        /**
         * Transient like the outer array. getJsonObject rebuilds it from the fields when it is
         * null.
         */
        private transient JSONObject json;
        private String mFilePath = "";

        public ObbModel(JSONObject obj) {
            json = obj;
            if (json != null) {
                mDownloadUrl = JSONUtils.getString("url", json);
                mDownloadMD5 = JSONUtils.getString("md5_file", json);
                mDownloadSize = JSONUtils.getLong("size", json);
                mFilePath = JSONUtils.getString("file_path", json);
            }
        }

        public String getDownloadMd5() {
            return mDownloadMD5;
        }

        public long getDownloadSize() {
            return mDownloadSize;
        }

        public String getDownloadUrl() {
            return mDownloadUrl;
        }

        public JSONObject getJsonObject() throws JSONException {
            if (json == null) {
                json = new JSONObject();
                json.put("url", mDownloadUrl);
                json.put("md5_file", mDownloadMD5);
                // The size is written as a string, so 1024 is stored as "1024".
                json.put("size", "" + mDownloadSize);
                if (!TextUtils.isEmpty(mFilePath)) {
                    json.put("file_path", mFilePath);
                }
            }
            return json;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.mDownloadUrl = downloadUrl;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
            // Writes the path into the cached JSON as well, so a later getJsonObject carries the
            // new path.
            JSONUtils.putObject("file_path", mFilePath, json);
        }
    }
}
