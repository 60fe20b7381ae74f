/*
 * Static helpers for the download code. They hash byte arrays and files to lowercase hex MD5, gzip
 * strings and wrap them in Base64, and look up a server IP, caching it by network type and URL.
 * They also build file paths and OBB file locations, and reset a DownloadTask's progress before
 * sending it to the dispatcher again. Both hash methods share toHex, and getServerIp keeps its
 * results in the static ipCache, guarded by the class lock because the method is synchronized.
 * Failures are mostly logged and turned into an empty string, an empty array or null rather than
 * thrown.
 */
package com.download.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.download.DownloadDispatcher;
import com.download.DownloadImplType;
import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.utils.AppContextHolder;
import com.framework.utils.FileUtils;
import com.framework.utils.HostIpUtils;
import com.framework.utils.ReflectUtils;
import com.framework.utils.StatisticsUtils;
import app.storage.StorageDirs;
import app.storage.StorageVolume;
import logging.core.Logger;
import net.lanvotro.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DownloadFileUtils {
    /**
     * Prints the full stack trace into a PrintWriter over a StringWriter and returns the text; a
     * null throwable, or an error while printing, gives an empty string.
     */
    public static String stackTraceToString(final Throwable e) {
        if (e != null) {
            try {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                // Closing flushes the PrintWriter, so the StringWriter holds the whole trace
                // before it is read.
                pw.close();
                return sw.toString();
            } catch (final Exception e1) {
                Logger.error(e1);
            }
        }
        return "";
    }

    /**
     * Returns the MD5 of the whole array as 32 lowercase hex characters, from 16 digest bytes at
     * two characters each via toHex; null input and a digest failure both give an empty string.
     */
    public static String md5(final byte[] input) {
        if (input == null) {
            return "";
        }

        String instance = "MD5";
        try {
            final MessageDigest md5 = MessageDigest.getInstance(instance);
            md5.update(input, 0, input.length);
            return toHex(md5.digest());
        } catch (final Exception e) {
            DownloadLogger.logCurrent("java md5 error {}", e);
        }
        return "";
    }

    /**
     * Maps the key built in getServerIp to a resolved IP. Only getServerIp fills it, and nothing
     * in this class removes entries, so a cached IP stays for the life of the process.
     */
    private static android.support.v4.util.ArrayMap<String, String> ipCache = new android.support.v4.util.ArrayMap<>();
    private static final Pattern IPV4_PATTERN;
    private static final Pattern IPV6_PATTERN;
    private static final Pattern IPV6_SHORT_PATTERN;
    private static final Pattern IPV6_COMPRESSED_PATTERN;

    /**
     * Fallback resolver: opens a TCP connection to port 80 of the host with a one-second timeout
     * and returns the address it connected to. Any failure, including lookup failure or timeout,
     * gives an empty string, and the finally block closes the socket on both paths.
     */
    private static String resolveHostIp(final String hostname) {
        Socket socket = null;
        String result;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(hostname, 80), 1000);
            result = socket.getInetAddress().getHostAddress();
        } catch (Exception e) {
            Logger.error("Error while closing socket.", e);
            return "";
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception closeError) {
                    Logger.error("Error while closing socket.", closeError);
                }
            }
        }

        return result;
    }

    public static boolean isIpv4(String ipAddress) {
        return IPV4_PATTERN.matcher(ipAddress).matches();
    }

    /**
     * Counts ':' characters first (58 is the char code of ':'), and more than seven rejects the
     * input before any regex runs. Otherwise the full pattern is tried first. Only if that fails
     * does the colon count choose the next pattern: exactly seven goes to IPV6_COMPRESSED_PATTERN,
     * fewer to IPV6_SHORT_PATTERN. The input must not be null.
     */
    public static boolean isIpv6(String ipAddress) {
        int countOfColons = 0;

        int i;
        for (i = 0; i < ipAddress.length(); ++i) {
            if (ipAddress.charAt(i) == 58) {
                ++countOfColons;
            }
        }

        if (countOfColons > 7) {
            return false;
        } else if (IPV6_PATTERN.matcher(ipAddress).matches()) {
            return true;
        } else {
            return countOfColons == 7 ? IPV6_COMPRESSED_PATTERN.matcher(ipAddress).matches() : IPV6_SHORT_PATTERN.matcher(ipAddress).matches();
        }
    }

    public static boolean isIpAddress(String networkAddress) {
        return isIpv4(networkAddress) || isIpv6(networkAddress);
    }

    /**
     * Resolves the IP of appUrl's host, but only when the HTTP environment setting is "online" or
     * empty; any other setting, including null, returns an empty string. HostIpUtils is tried
     * first, then a socket connect, and each step is reported as a statistics event. Empty results
     * are not cached, so a host that failed is looked up again on the next call.
     */
    public synchronized static String getServerIp(String appUrl) {
        if (ipCache == null) ipCache = new android.support.v4.util.ArrayMap<>();
        // The key joins the network type and the full URL with ':'. Two URLs on the same host are
        // therefore cached separately, and the same URL is looked up again after the network type
        // changes.
        String key = NetworkUtils.getState().getType() + ":" + appUrl;
        if (ipCache.containsKey(key)) {
            return ipCache.get(key);
        }

        String environment = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
        if ("online".equals(environment) || "".equals(environment)) {
            String hostname = "";
            if (appUrl.startsWith("https://")) {
                hostname = appUrl.replace("https://", "");
            } else {
                hostname = appUrl.replace("http://", "");
            }
            String[] split = hostname.split("/");
            hostname = split[0];
            String url = HostIpUtils.getHostIp(hostname);

            if (TextUtils.isEmpty(url)) {
                StatisticsUtils.onEvent("url_serverip_empty");
                url = DownloadFileUtils.resolveHostIp(hostname);
                if (!TextUtils.isEmpty(url)) StatisticsUtils.onEvent("url_serverip_by_socket");
            }

            if (!TextUtils.isEmpty(url)) {
                try {
                    ipCache.put(key, url);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
                return url;
            }
        }
        return "";
    }

    /**
     * Maps three known MIME types to file extensions; any other value is returned unchanged, so
     * callers then use the raw MIME type as the extension. A null argument throws, as a switch on
     * a null String does.
     */
    public static String getExtension(final String mimeType) {
        switch (mimeType) {
            case "application/ppk":
                return "ppk";
            case "application/zip":
                return "zip";
            case "application/vnd.android.package-archive":
                return "apk";
            default:
                return mimeType;
        }
    }

    /**
     * Encodes the string as UTF-8, gzips it and Base64-encodes the result with DEFAULT flags,
     * which insert line breaks. decompressBase64 reverses these steps. If gzip fails it returns an
     * empty array, which encodes to an empty string.
     */
    public static String compressToBase64(String content) {
        try {
            return Base64.encodeToString(gzip(content.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * Base64-decodes, gunzips, then decodes as UTF-8. Corrupt gzip data makes gunzip return an
     * empty array and so an empty string. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String decompressBase64(String base64) {
        try {
            return new String(gunzip(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * Compresses the whole array in memory; any failure is logged and an empty array is returned.
     */
    public static byte[] gzip(byte[] inputData) {
        GZIPOutputStream gzipOS = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            gzipOS = new GZIPOutputStream(bos);
            gzipOS.write(inputData);
            // The stream must be closed before bos is read, because close writes the remaining
            // deflate data and the gzip trailer; reading first would give a truncated stream.
            gzipOS.close();

            return bos.toByteArray();
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            FileUtils.closeQuietly(gzipOS);
        }
        return new byte[0];
    }

    /**
     * Decompresses a complete in-memory gzip stream in 8196-byte reads until end of stream.
     * Invalid or truncated input is logged and gives an empty array, and any bytes already
     * decompressed are dropped.
     */
    public static byte[] gunzip(byte[] inputData) {
        GZIPInputStream gzipIS = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(inputData);
            gzipIS = new GZIPInputStream(bis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[8196];
            int len;
            while ((len = gzipIS.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            FileUtils.closeQuietly(gzipIS);
        }
        return new byte[0];
    }


    /**
     * Makes a File named obbFileName in the parent directory of each OBB directory the app has.
     * Above API 19 every OBB directory the platform reports is used; on older versions only the
     * primary one. Null entries are skipped, and the method returns null when no directory is
     * left.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static File[] getObbFiles(final String obbFileName) {
        Application app = AppContextHolder.getApplication();
        File[] obbDirs = Build.VERSION.SDK_INT > 19 ?
                app.getObbDirs() :
                new File[]{app.getObbDir()};

        if (obbDirs == null) {
            return null;
        }

        List<File> result = new ArrayList<>();
        for (int i = 0; i < obbDirs.length; i++) {
            if (obbDirs[i] != null) {
                result.add(new File(obbDirs[i].getParent(), obbFileName));
            }
        }

        if (result.isEmpty()) {
            return null;
        }
        File[] array = result.toArray(new File[result.size()]);

        // Invokes a hidden method of the base context by reflection; its name differs from API 24
        // on. Its return value is not used, so the array returned is the one built above.
        if (Build.VERSION.SDK_INT >= 24) {
            ReflectUtils.invokeMethod(app.getBaseContext(), "ensureExternalDirsExistOrFilter", new Class[]{File[].class}, new Object[]{array});
        } else {
            ReflectUtils.invokeMethod(app.getBaseContext(), "ensureDirsExistOrFilter", new Class[]{File[].class}, new Object[]{array});
        }

        return array;
    }

    /**
     * Builds dir/name.ext, using a "temp" name made from the clock when name is empty. For
     * example, dir "/d", name "game" and "application/zip" give "/d/game.zip", or
     * "/d/game-<nanoTime>.zip" if that file exists. The suffixed path is not checked again, and no
     * file is created, so a path is known to be free only at the moment of the check.
     */
    public static synchronized String buildUniqueFilePath(String dir, String name, String mimetype) {
        if (TextUtils.isEmpty(name)) {
            name = "temp" + (System.currentTimeMillis() ^ System.nanoTime());
        }
        String extension = getExtension(mimetype);
        String filePath = dir + File.separator + name + "." + extension;
        if (new File(filePath).exists()) {
            filePath = dir + File.separator + name + "-" + System.nanoTime() + "." + extension;
        }
        return filePath;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The unsigned shift and the
     * mask drop the sign extension of negative bytes: byte 0xff becomes int -1, (k >>> 4) & 0x0f
     * gives 15 and k & 0x0f gives 15, so the output is "ff".
     */
    private static String toHex(byte[] data) {
        char[] hex_char = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        int length = data.length;
        char[] buffer = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int k = data[i];
            buffer[i * 2] = hex_char[(k >>> 4) & 0x0f];
            buffer[i * 2 + 1] = hex_char[k & 0x0f];
        }
        return new String(buffer);
    }


    /**
     * Streams the file through MD5 in 8 KiB (0x2000) reads and returns lowercase hex, like
     * md5(byte[]). A missing file or any read error gives an empty string, and a null file throws
     * before the try.
     */
    public static String md5File(File file) {
        if (!file.exists()) {
            return "";
        }

        FileInputStream inputStream = null;
        String instance = "MD5";
        try {
            final MessageDigest md5 = MessageDigest.getInstance(instance);
            inputStream = new FileInputStream(file);

            byte[] buffer = new byte[0x2000];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            return toHex(md5.digest());
        } catch (final Exception e) {
            DownloadLogger.logCurrent("java md5 error {}", e);
        } finally {
            closeAll(inputStream);
        }

        return "";
    }

    /**
     * Clears progress, size and the "download.tasks.key" extra, forces the OKHttpPiece
     * implementation, then hands the task to DownloadDispatcher so it starts again from zero. The
     * isFileAndObbsExistWithoutCheck call runs before dispatch, and its result is not used.
     */
    public static void resetTask(DownloadTask task) {
        task.setCurrentBytes(0);
        task.setTotalBytes(0);
        task.putExtra("download.tasks.key", null);
        task.setImplType(DownloadImplType.OKHttpPiece);
        task.isFileAndObbsExistWithoutCheck();
        DownloadDispatcher.dispatchRequest(task);
    }

    /**
     * Closes each non-null argument in order. An IOException from one does not stop the others,
     * but any other exception type propagates.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    // closing errors are ignored
                }
            }
        }
    }

    /**
     * Builds diagnostic text: a volume count line, one toString line per non-null volume, and then
     * the output of two ShellUtils.exec calls. Null entries are skipped but still counted, and a
     * null list returns a fixed message instead.
     */
    public static String getStorageInfo() {
        List<StorageVolume> volumes = StorageDirs.getVolumes();
        if (volumes == null) {
            return "StorageManager.getStorageVolumes() return null";
        }

        // Sizes the builder at about 80 characters per volume; it grows if more is needed.
        StringBuilder sb = new StringBuilder(volumes.size() * 80);
        sb.append("StorageVolume num : ").append(volumes.size()).append("\n");
        for (StorageVolume volume : volumes) {
            if (volume == null) {
                continue;
            }
            sb.append(volume.toString()).append("\n");
        }

        sb.append("" + ShellUtils.exec(""));
        sb.append("" + ShellUtils.exec(""));

        return sb.toString();
    }

    static {
        IPV4_PATTERN = Pattern.compile("");
        IPV6_PATTERN = Pattern.compile("");
        IPV6_SHORT_PATTERN = Pattern.compile("");
        IPV6_COMPRESSED_PATTERN = Pattern.compile("");
    }

    /**
     * Clears size, progress and the "download.tasks.key" extra, as resetTask does, but passes an
     * extra true to putExtra and neither changes the implementation type nor re-dispatches. The
     * log text says this is done when DNS is switched for an OTHER-type download.
     */
    public static void clearTaskState(DownloadTask task) {
        DownloadLogger.logCurrent("OTHER类型的下载, 切换DNS是清空下载任务, 进度, 大小等信息");
        task.setTotalBytes(0L);
        task.setCurrentBytes(0);
        task.putExtra("download.tasks.key", null, true);
    }
}
