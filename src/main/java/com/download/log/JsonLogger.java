/*
 * Builds a per-thread JSON tree of log messages and writes it, merged with the logs of child
 * download tasks, into the task's log file as one JSON array. logWithTag places each message in
 * rootJson according to its tag. Every node made by newEmptyJson carries an increasing index and a
 * timestamp. dumpLogs detaches the trees of this logger and its children, appends them to the
 * array already in the file, and rewrites the file through FileLogger in truncating mode.
 */
package com.download.log;

import android.text.TextUtils;

import com.download.DownloadTask;
import com.download.okhttp.task.BaseDownloadTask;
import com.download.okhttp.task.PiecesDownloadTask;
import com.download.okhttp.task.TrDownloadTask;
import com.framework.utils.DateUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogger extends DownloadLogger {
  JSONObject rootJson = new JSONObject();
  AtomicInteger indexCounter = new AtomicInteger();
  String threadName = "";

  public JsonLogger(DownloadTask task, String threadName) {
    super(task);
    this.threadName = threadName;
    initLogMeta();
  }

  private JSONArray readExistingLog(DownloadTask task) {
    final String logFile = task.getExtra("log_file", "");
    if (TextUtils.isEmpty(logFile)) {
      return new JSONArray();
    }

    final String content = FileUtils.readFileToString(logFile);
    if (TextUtils.isEmpty(content)) {
      return new JSONArray();
    }

    try {
      return new JSONArray(content);
    } catch (JSONException e) {
      appendLog("读取上一次的日志失败 " + e);
    }

    return new JSONArray();
  }

  private void initLogMeta() {
    task.setExtra("download.log.type", Integer.valueOf(1));
    JsonUtils.putValue("pid", PROCESS_ID, rootJson);
  }

  @Override public void logWithTag(String tag, String log, Object... args) {
    if (TextUtils.isEmpty(log)) {
      return;
    }

    // A null thread name given to the constructor is replaced by the name of the first logging
    // thread, which is also stored in the tree.
    if (threadName == null) {
      threadName = Thread.currentThread().getName();
      JsonUtils.putValue("threadName", threadName, rootJson);
    }

    String message = fillPlaceholders(log, args);
    // Untagged messages go under a fresh "log<index>" key, so they never overwrite each other.
    if (TextUtils.isEmpty(tag)) {
      JSONObject json = newEmptyJson();
      String contentKey = "log" + json.opt("index");
      JsonUtils.putValue("msg", message, json);
      JsonUtils.putValue(contentKey, json, rootJson);
    } else {
      // Dotted tags walk or create nested objects, so "a.b" puts msg into rootJson.a.b, and
      // repeating the tag overwrites that msg. A trailing dot becomes a blank segment whose node
      // is stored as "log<index>"; since no key " " is ever stored, each such call adds a new
      // entry.
      if (tag.contains(".")) {
        // 针对 com.download.okhttp.task.TrDownloadTask 这类写法
        if (tag.endsWith(".")) {
          tag += " "; // 这样可以防止两个 . 相遇
        }
        String[] keys = tag.split("\\.");
        JSONObject parent = rootJson;
        JSONObject targetJson = null;
        for (String key : keys) {
          JSONObject json = parent.optJSONObject(key);
          if (json == null) {
            json = newEmptyJson();
            String subKey = key;
            if (TextUtils.isEmpty(key.trim())) {
              subKey = "log" + json.opt("index");
            }
            JsonUtils.putValue(subKey, json, parent);
          }
          parent = json;
          targetJson = parent;
        }
        JsonUtils.putValue("msg", message, targetJson);
      } else {
        // A plain tag replaces whatever object was stored under it before.
        JSONObject targetJson = newEmptyJson();
        JsonUtils.putValue("msg", message, targetJson);
        JsonUtils.putValue(tag, targetJson, rootJson);
      }
    }

    Logger.debug(message);
  }

  @Override public JSONObject newEmptyJson() {
    JSONObject json = super.newEmptyJson();
    JsonUtils.putValue("index", indexCounter.incrementAndGet(), json);
    JsonUtils.putValue("time", DateUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"), json);
    return json;
  }

  @Override public void appendLog(String text, Object... args) {
    logWithTag(null, text, args);
  }

  @Override public void dumpLogs(DownloadTask task, BaseDownloadTask downloadTask) {
    if (rootJson.length() == 0) {
      return;
    }
    try {
      JSONObject contentJson = new JSONObject();
      // rootJson is swapped for a new object so that the next dump does not repeat these entries.
      contentJson.put(threadName, rootJson);
      rootJson = new JSONObject();

      if (downloadTask != null) {
        // 本级Task带的日志我们已经拿走了
        // 下级Task带的日志我们也要拿来,因为这才是任务本身的日志
        // 可能下级Task没有它自己想要的日志
        ArrayList<BaseDownloadTask> childTasks = new ArrayList<>();
        // Children are the BaseDownloadTask dependencies plus, for PiecesDownloadTask, the task
        // returned by scheduleProgressUpdate. Each child's tree is moved under subThreads by
        // thread name, so children with equal names overwrite each other.
        for (Object childTask : downloadTask.getDependencies()) {
          if (childTask instanceof BaseDownloadTask) {
            childTasks.add((BaseDownloadTask) childTask);
          }
        }
        if (downloadTask instanceof PiecesDownloadTask) {
          TrDownloadTask generatedTask = ((PiecesDownloadTask) downloadTask).scheduleProgressUpdate();
          if (generatedTask != null) {
            childTasks.add(generatedTask);
          }
        }

        JSONObject childJsonContainer = new JSONObject();
        contentJson.put("subThreads", childJsonContainer);
        for (BaseDownloadTask childTask : childTasks) {
          JsonLogger subLogger = (JsonLogger) childTask.getLogger();
          if (subLogger == null) {
            continue;
          }
          childJsonContainer.put(subLogger.threadName, subLogger.rootJson);
          subLogger.rootJson = new JSONObject();
        }
      }

      // A parse failure here is logged via appendLog into the fresh rootJson, so it shows up in
      // the next dump, while this dump starts a new array.
      JSONArray rootJson = readExistingLog(task);
      rootJson.put(contentJson);

      // With append false and closeWriter, the file holds only this single line, which contains
      // the whole array.
      FileLogger fileLogger = new FileLogger(task, false);
      fileLogger.logLine(rootJson.toString());
      fileLogger.closeWriter();
    } catch (Throwable e) {
      Logger.error(e);
    }
  }


  @Override public String toString() {
    return "";
  }

}
