/*
 * Collects key/value pairs in one JSON object and appends it to a JSON array kept in the task's
 * ".meta" file, rewriting the whole file on each save.
 */
package com.download.log;

import android.text.TextUtils;

import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.framework.utils.FileUtils;

import logging.core.Logger;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonLogWriter {

  private JSONObject json = new JSONObject();

  private String path;

  public JsonLogWriter(DownloadTask task) {
    final File taskFile = DownloadTaskDbUtil.getTaskFile(task);
    if (!taskFile.exists()) {
      taskFile.mkdirs();
    }
    path = taskFile.getAbsolutePath() + File.separator + task.getTaskKey() + ".meta";
    task.putExtra("log_file", path, false);
  }

  public void put(String key, String value) {
    try {
      json.put(key, value);
    } catch (Throwable e) {
      Logger.error(e);
    }
  }

  /**
   * If the existing text is not a JSON array, the exception is logged and the file is left
   * untouched. json is not reset, so a second save appends the same object again.
   */
  public void save() {
    FileWriter fileWriter = null;
    try {
      JSONArray savedRoot;
      final String savedText = FileUtils.readFileToString(path);
      if (!TextUtils.isEmpty(savedText)) {
        savedRoot = new JSONArray(savedText);
      } else {
        savedRoot = new JSONArray();
      }
      savedRoot.put(json);

      fileWriter = new FileWriter(new File(path));
      fileWriter.write(savedRoot.toString());
      fileWriter.flush();
    } catch (Throwable e) {
      Logger.error(e);
    } finally {
      FileUtils.closeQuietly(fileWriter);
    }
  }
}
