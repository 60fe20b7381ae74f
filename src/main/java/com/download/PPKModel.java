/*
 * Holds a list of OBB file entries parsed from a JSON array, plus the sum of their sizes. parse or
 * setObbJson stores the array and rebuilds the list. getObbJson turns the list back into an array
 * when none is held. Each ObbModel keeps its source JSON object, and setFilePath passes the new
 * path to that object as well as the field.
 */
package com.download;

import android.text.TextUtils;

import com.framework.models.JsonModel;
import com.framework.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPKModel extends JsonModel implements Serializable {
	
	public class ObbModel implements Serializable {
		private String mDownloadUrl = "";
		private String mDownloadMD5 = "";
		private long mDownloadSize = 0;
		private String mFilePath = "";
		
		/**
		 * Transient, so it is null after deserialization and getJsonObject rebuilds it from the
		 * fields.
		 */
		private transient JSONObject json;
		public ObbModel(JSONObject json) {
			this.json = json;
			if (json != null) {
				mDownloadUrl = JsonUtils.getStringValue("url", json);
				mDownloadMD5 = JsonUtils.getStringValue("md5_file", json);
				mDownloadSize = JsonUtils.getLongValue("size", json);
				mFilePath = JsonUtils.getStringValue("file_path", json);
			}
		}
		
		public String getDownloadUrl() {
			return mDownloadUrl;
		}
		public void setDownloadUrl(String mDownloadUrl) {
			this.mDownloadUrl = mDownloadUrl;
		}
		public String getDownloadMd5() {
			return mDownloadMD5;
		}
		public long getDownloadSize() {
			return mDownloadSize;
		}
		
		public String getFilePath() {
			return mFilePath;
		}
		
		public void setFilePath(String mFilePath) {
			this.mFilePath = mFilePath;
			JsonUtils.putValue("file_path", mFilePath, json);
		}
		
		/**
		 * Once an object is held it is returned as is; only a missing one is rebuilt, with size
		 * written as a string, so 2048 becomes "2048".
		 */
		public JSONObject getJsonObject() throws JSONException {
			if (json == null) {
				json = new JSONObject();
				json.put("url", mDownloadUrl);
				json.put("md5_file", mDownloadMD5);
				json.put("size", ""+mDownloadSize);
				// An empty path is left out, so a rebuilt object then has only three keys.
				if (!TextUtils.isEmpty(mFilePath)) {
					json.put("file_path", mFilePath);
				}
			}
			return json;
		}
	}
	
	private List<ObbModel> mObbList = new ArrayList<ObbModel>();
	private long mTotalDownloadSize = 0;
	/**
	 * Transient copy of the source array; after deserialization getObbJson rebuilds it from
	 * mObbList.
	 */
	private transient JSONArray mObbData;

	@Override
	public void clear() {

	}

	/**
	 * Resets the list and total first, so each parse or setObbJson call replaces the earlier ones.
	 */
	private void buildObbIns() {
		mObbList.clear();
		mTotalDownloadSize = 0;
		if (mObbData != null) {
			for (int index = 0; index < mObbData.length(); index++) {
				JSONObject obj = JsonUtils.getJsonObjectAt(index, mObbData);
				ObbModel obb = new ObbModel(obj);
				// For example, entries of 100 and 250 bytes give a total of 350.
				mTotalDownloadSize += obb.getDownloadSize();
				mObbList.add(obb);
			}
		}
	}
	
	public JSONArray getObbJson() {
		// Rebuilt only when no array is held and the list has entries, so an empty list with no
		// array returns null.
		if (mObbData == null && !mObbList.isEmpty()) {
			mObbData = new JSONArray();
			for (int i = 0; i < mObbList.size(); i++) {
				try {
					mObbData.put(i, mObbList.get(i).getJsonObject());
				} catch (JSONException e) {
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

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, whatever the list holds.
		return false;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// If this yields null, buildObbIns leaves an empty list and a zero total.
		mObbData = JsonUtils.getJsonArray("obb_list", jsonObject);
		buildObbIns();
	}

	public void setObbJson(JSONArray obb) {
		// Unlike parse, a null array is ignored and the current list is kept.
		if (obb != null) {
			mObbData = obb;
			buildObbIns();
		}
	}
}
