/*
 * Writes plain-text log lines for a download task into a file, by default "<task directory>/<task
 * key>.meta", and stores that path in the task's "log_file" extra. Every log method goes through
 * writeLine, which opens the file and a UTF-8 BufferedWriter on first use. It flushes after each
 * line and keeps the writer open until closeWriter or a closing write. The request, response,
 * success, failure and retry helpers format HTTP and task details into several lines, most of them
 * preceded by a timestamp.
 */
package com.download.log;

import android.os.Looper;

import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.framework.utils.DateUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.ThreadUtils;

import logging.core.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

public class FileLogger {

  private File           file     = null;
  private BufferedWriter writer   = null;
  private DownloadTask   task;
  /**
   * When false, each reopening of the writer truncates the file, so after closeWriter the next
   * line replaces all earlier content.
   */
  private boolean        append   = true;
  private String path;

  public FileLogger(DownloadTask task) {
    this(task, true);
  }

  private void logDnsConfig() {
    if(task != null) {
      String serverIp = (String) task.getExtra("download.server.ip");
      Integer httpDns = (Integer) task.getExtra("download.open.http.dns");
      logLine("serverIP:" + serverIp);
      logLine("HttpDns:" + httpDns);
    }
  }

  /**
   * Only the path is prepared here; the file itself is created by the first writeLine.
   */
  public FileLogger(DownloadTask task, boolean append) {
    this.task = task;
    final File taskFile = DownloadTaskDbUtil.getTaskFile(task);
    // 如果文件夹被删掉要重新创建一起
    if (!taskFile.exists()) {
      taskFile.mkdirs();
    }
    path = taskFile.getAbsolutePath() + File.separator + task.getTaskKey() + ".meta";
    // 把日志文件放进去
    task.putExtra("log_file", path, false);
    this.append = append;
  }

  public FileLogger(String path) {
    this.path = path;
  }
  public FileLogger(File saveDirectory) {
    this.path = saveDirectory.getAbsolutePath();
  }

  public void logLine(String message) {
    writeLine(message, false);
  }
  public void writeLine(final String line,final boolean isclose) {
    // Calls from the main thread re-post themselves to ThreadUtils.execute so that file I/O runs
    // off the main looper; each line is posted separately.
    if(Looper.myLooper() == Looper.getMainLooper()) {
      ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
          writeLine(line,isclose);
        }
      });
    } else synchronized (this) {
      try {
        if (file == null) {
          file = new File(path);
          if (!file.exists()) {
            file.createNewFile();
          }
        }
        if (writer == null) {
          FileOutputStream outputStream = new FileOutputStream(file, append);
          OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, "UTF-8");
          writer = new BufferedWriter(streamWriter);
        }
        if (writer != null) {
          // Each entry starts with a line break and ends with a carriage return, so the file
          // begins with an empty line.
          writer.newLine();
          writer.write(line);
          writer.write("\r");
          writer.flush();
        }
      } catch (Exception e) {
        Logger.warn(e.toString());
      }
      if(isclose) {
        closeWriter();
      }
    }
  }

  public synchronized void closeWriter() {
    try {
      if (writer != null) {
        writer.close();
      }
    } catch (Exception e) {
      Logger.error(e);
    }
    writer = null;
  }

  public void logTimestamp() {
    long time = System.currentTimeMillis();
    String text = DateUtils.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss");
    logLine(text);
  }

  /**
   * Returns an empty string until the first write has set file; the contents are read with the
   * platform default charset.
   */
  @Override
  public String toString() {
    String result = "";
    if (file == null) {
      return result;
    }
    try {
      InputStream instream = new FileInputStream(file);
      InputStreamReader inputreader = new InputStreamReader(instream);
      BufferedReader br = new BufferedReader(inputreader);
      String line = "";
      while ((line = br.readLine()) != null) {
        result += line + "\n";
      }
      br.close();
      instream.close();
    } catch (FileNotFoundException e) {
      Logger.error(e);
    } catch (IOException e) {
      Logger.error(e);
    }
    return result;
  }

  /**
   * Does nothing if nothing has been written yet. Afterwards task is cleared, so logDnsConfig
   * stops writing, and the next write recreates the file at the same path.
   */
  public void deleteLog() {
    if (file == null) {
      return;
    }
    try {
      if (writer != null) {
        writer.close();
      }
      FileUtils.deleteRecursively(file);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      task = null;
      file = null;
      writer = null;
    }
  }

  private void logHeaders(Header[] headers) {
    if (headers != null) {
      for (Header header : headers) {
        logLine(header.toString());
      }
    }
  }

  /**
   * Holding the monitor keeps these lines together on worker threads; on the main thread each line
   * is handed off separately.
   */
  public synchronized void logResponse(HttpResponse response) {
    if (response != null && response.getAllHeaders() != null) {
      logTimestamp();
      logLine("==========Response=============");
      logDnsConfig();
      StatusLine statusLine = response.getStatusLine();
      logLine(statusLine.toString());
      Header[] headers = response.getAllHeaders();
      logHeaders(headers);
    }
  }

  public synchronized void logRequest(HttpUriRequest request) {
    if (request != null && request.getAllHeaders() != null) {
      logTimestamp();
      logLine("==========Request=============");
      RequestLine requestLine = request.getRequestLine();
      logLine("RequestLine=" + requestLine.toString());
      Header[] headers = request.getAllHeaders();
      logHeaders(headers);
    }
  }

  public synchronized void logSuccess(int statusCode, DownloadTask task) {
    logTimestamp();
    logLine("onSuccess,code=" + statusCode);
    logLine("TotalBytes=" + task.getTotalBytes());
    logLine("CurrentBytes=" + task.getCurrentBytes());
  }

  public synchronized void logFailure(int statusCode, String response) {
    logLine("onFailure,code=" + statusCode);
    if(response != null) {
      logLine("error=" + response);
    }
  }

  public synchronized void logRetry(int executionCount) {
    logTimestamp();
    logLine("onRetry,executionCount=" + executionCount);
  }
}
