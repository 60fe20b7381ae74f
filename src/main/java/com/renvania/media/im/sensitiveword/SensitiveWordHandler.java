/*
 * Loads the sensitive-word list from the server and builds a SensitiveWordFilter from it, with
 * local fallbacks. parseResponseData collects the words, and onSuccess builds the filter and
 * rewrites a cache file on a background thread. onFailure builds the filter from that cache file
 * or, when the file is absent, from the bundled asset.
 */
package com.renvania.media.im.sensitiveword;

import android.content.Context;

import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveWordHandler extends IJsonHttpResponseHandler {

	private SensitiveWordFilter filter;
	private File cacheDir;
	private Context context;
	/**
	 * Stays null until a response with a non-empty "data" array arrives, and while it is null
	 * onSuccess takes the failure path.
	 */
	private HashSet<String> words;

	public SensitiveWordHandler(Context context) {
		this.context = context;
		cacheDir = context.getCacheDir();
	}

	public SensitiveWordFilter getSensitiveWordFilter() {
		return filter;
	}

	@Override
	public void onSuccess() {
		if (code == 100 && words != null) {
			filter = new SensitiveWordFilter(words);
			// The filter is already built in memory; the thread only saves the list so that a
			// later failure can fall back to it.
			new Thread() {
				@Override
				public void run() {
					super.run();
					if (context != null) {
						try {
							File sensitiveFile = new File(cacheDir, "sensitive_words");
							if (!sensitiveFile.exists()) {
								sensitiveFile.createNewFile();
								LogUtil.i(TAG, "敏感词库文件不存在，创建敏感词库文件！");
							}
							LogUtil.i(TAG, "正在写入敏感词库");
							// FileWriter overwrites the file, so the cache holds exactly the
							// latest list, one word per line.
							FileWriter writer = new FileWriter(sensitiveFile);
							BufferedWriter bw = new BufferedWriter(writer);
							try {
								for (String word : words){
									bw.write(word);
									bw.newLine();
								}
								bw.flush();
							} finally {
								bw.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();

		} else {
			onFailure(code, null);
		}
	}

	@Override
	public void parseResponseData(JSONObject response) throws JSONException {
		JSONArray data = response.getJSONArray("data");
		if (data != null && data.length() > 0){
			words = new HashSet<String>();
			for (int i = 0; i < data.length(); i++){
				words.add(data.getString(i));
			}
		}
	}

	@Override
	public void onFailure(int code, Throwable error) {
		// When neither source can be read, filter keeps its earlier value, because the IOException
		// is only printed.
		LogUtil.e(TAG, message);
		if (context != null) {
			try {
				File sensitiveFile = new File(cacheDir, "sensitive_words");
				if (sensitiveFile.exists()) {
					this.filter = new SensitiveWordFilter(sensitiveFile.getPath());
					LogUtil.i(TAG, "使用本地保存敏感词库");
				} else {
					InputStream inputStream = context.getAssets().open("sensitive_words");
					this.filter = new SensitiveWordFilter(inputStream);
					inputStream.close();
					LogUtil.i(TAG, "使用应用内置敏感词库");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
