/*
 * Downloads one file in the background with AsyncTask, resuming from the bytes already on disk.
 * doInBackground first sends a HEAD request through fetchContentLength, which follows 301/302
 * redirects and stores the final URL and size in shared fields, then sends a ranged GET to that
 * URL and appends to or rewrites the local file. Progress goes through publishProgress to
 * onProgressUpdate, and onPostExecute hands the status code to the listener. A finished transfer
 * returns STATUS_IDLE, an already complete file STATUS_RUNNING, and any failure STATUS_DONE.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

class FileDownloader extends AsyncTask<String, Long, Integer> {
    private final DownloadListener2 listener;
    private long contentLength;
    private String resolvedUrl;

    FileDownloader(DownloadListener2 listener) {
        contentLength = 0;

        this.listener = listener;
    }

    /**
     * Streams the whole file through a DigestInputStream so the MD5 is updated as bytes are read;
     * the empty loop only drains the stream. Returns null when the path is not an existing regular
     * file or reading fails, because a read error nulls the digest before toHex.
     */
    private static String md5Of(File file) {
        String digestHex = null;
        if (file.exists() && file.isFile()) {
            MessageDigest digest = null;
            DigestInputStream digestInputStream = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                digestInputStream = new DigestInputStream(new FileInputStream(file), digest);
                byte[] buffer = new byte[16 * 1024];
                while (digestInputStream.read(buffer) != -1) {
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                digest = null;
            } catch (Exception e) {
                e.printStackTrace();
                digest = null;
            } finally {
                if (digestInputStream != null) {
                    try {
                        digestInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            digestHex = toHex(digest);
        }
        return digestHex;
    }

    private static String toHex(MessageDigest digest) {
        if (digest == null) {
            return null;
        }

        byte[] md5Bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        int len;
        int value;
        for (byte md5Byte : md5Bytes) {
            // Masks to 0..255 so negative bytes don't sign-extend, and pads one-digit values: byte
            // 0x0A gives "a", written as "0a"; byte -1 gives "ff".
            value = md5Byte & 0xFF;
            len = Integer.toHexString(value).length();
            if (len == 1) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }

        return sb.toString();
    }

    /**
     * 在这里统一创建HttpURLConnection。
     *
     * @return HttpURLConnection
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn;

        URL httpUrl = new URL(url);

        // 检测是否https访问
        if (httpUrl.getProtocol().equalsIgnoreCase("HTTPS")) {
            conn = (HttpsURLConnection) httpUrl.openConnection();
        } else {
            conn = (HttpURLConnection) httpUrl.openConnection();
        }

        // 连接配置
        conn.setConnectTimeout(30 * 1000);
        conn.setRequestProperty("Charset", "UTF-8");
        // An empty Accept-Encoding keeps the body uncompressed, so byte counts compared with
        // Content-Length refer to the same data.
        conn.setRequestProperty("Accept-Encoding", "");

        return conn;
    }

    /**
     * Returns true only after a 200 reply whose Content-Length parses; a missing header throws in
     * parseLong and is caught as failure. On 301 or 302 it recurses on Location, so resolvedUrl
     * ends as the last URL tried and contentLength comes from the final 200 reply.
     */
    private boolean fetchContentLength(String url) {
        boolean valid = false;
        try {
            // 获取文件大小
            HttpURLConnection httpConn = openConnection(url);
            httpConn.setRequestMethod("HEAD");
            int code = httpConn.getResponseCode();
            if (code == 200) {
                resolvedUrl = url;

                contentLength = Long.parseLong(httpConn.getHeaderField("Content-Length"));
                valid = true;
            } else if (code == 302 || code == 301) {
                resolvedUrl = httpConn.getHeaderField("Location");

                if (!TextUtils.isEmpty(resolvedUrl) && fetchContentLength(resolvedUrl)) {
                    valid = true;
                }
            }

            httpConn.disconnect();
        } catch (Exception e) {
            AppLog.logError("Get file content length failed: %s, %s",
                    url, e.getMessage());
        }

        return valid;
    }

    /**
     * params[0] is the remote URL and params[1] the local path; the current file length is the
     * resume offset.
     */
    @Override
    protected Integer doInBackground(String... params) {
        File file = new File(params[1]);
        long downloaded = 0;
        if (file.exists()) {
            downloaded = file.length();
        }

        boolean availableHttp = fetchContentLength(params[0]);
        AppLog.logWtf("+++++++++: %s, %s, %s, %s", file, downloaded, resolvedUrl, contentLength);
        // A failed HEAD or a reported size of zero ends the task before any GET.
        if (!availableHttp || contentLength == 0) {
            return DownloadListener2.STATUS_DONE;
        }

        // Local file does not match the remote content, download it again.
        if (downloaded > contentLength) {
            // Example: 1200 bytes on disk against a length of 1000 restarts from zero.
            downloaded = 0;
        }

        // Already fully downloaded.
        if (contentLength == downloaded) {
            return DownloadListener2.STATUS_RUNNING;
        }

        HttpURLConnection httpConn = null;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            // Uses resolvedUrl set by fetchContentLength, so the HEAD step must run first.
            httpConn = openConnection(resolvedUrl);
            httpConn.setReadTimeout(30 * 1000);

            // 发送请求
            httpConn.setRequestMethod("GET");
            // Example: 400 bytes on disk and a length of 1000 sends "bytes=400-1000".
            httpConn.setRequestProperty("Range", "bytes=" + downloaded + "-" + contentLength);

            // 获取内容
            inStream = httpConn.getInputStream();
            // Any reply other than 206 is taken as the full body, so the offset drops to zero and
            // the stream below overwrites instead of appending.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }
            outStream = new FileOutputStream(file, downloaded > 0);

            byte[] buffer = new byte[16 * 1024];
            long totalBytes = 0;
            long transferred = downloaded;
            int bytesRead;

            // The first report carries zero, which onProgressUpdate turns into onStart; later
            // reports carry offset plus bytes read.
            publishProgress(totalBytes, contentLength);
            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);

                totalBytes += bytesRead;
                transferred = downloaded + totalBytes;
                publishProgress(transferred, contentLength);
            }

            // Only debug builds hash the finished file for the log.
            if (AppLog.isDebuggable()) {
                AppLog.logWtf("+++++++++: md5sum: %s", md5Of(file));
            }

            return DownloadListener2.STATUS_IDLE;
        } catch (Exception e) {
            AppLog.logError("Download file failed: %s, %s", resolvedUrl, e.getMessage());
        } finally {
            // Closing errors are only logged; the connection is still released afterwards.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                AppLog.logError("Close stream failed: %s, %s", resolvedUrl, e.getMessage());
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        // Reached only when the try block threw, so every exception ends as STATUS_DONE.
        return DownloadListener2.STATUS_DONE;
    }

    /**
     * Runs on the UI thread with the code from doInBackground; with a null listener the result is
     * only logged.
     */
    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            AppLog.logObject("Download failed, but Downloader listener is null!");
        } else {
            listener.onFinished(result);
        }
    }

    /**
     * A zero count means the transfer has just begun and triggers onStart; other values go to
     * onProgress as floats. The debug log fires only when the count is a multiple of 100.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        Long downloaded = values[0];
        if (AppLog.isDebuggable() && downloaded % 100 == 0) {
            AppLog.logWtf("Downloading: %s, %s", downloaded, values[1]);
        }

        if (listener != null) {
            if (downloaded == 0) {
                listener.onStart();
            } else {
                listener.onProgress(values[0], values[1]);
            }
        }
    }
}
