/*
 * Detects a hijacked download from its HEAD response and moves the task to another host, either a
 * random subdomain under the mirror suffix or the fixed trap host; restoreOriginalUrls undoes
 * either move. Each move rewrites the main URL, every OBB URL in the PPK model, and matching
 * entries in the block list under download.tasks.key. Before rewriting, it stores each URL in a
 * download.original.url extra unless one is already stored, so later moves never replace the first
 * URL. The task is then saved to the database. checkKidnap resets the task and throws
 * KidnapException so the current attempt is abandoned.
 */
package com.download.okhttp.kidnaps;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.PPKModel;
import com.download.log.DownloadLogger;
import com.download.okhttp.HeadResponseInfo;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.task.HeadDownloadTask;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.utils.JsonUtils;

import app.core.ServiceRegistry;
import app.core.api.StartupConfig;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 劫持工具
 *
 */
public class KidnapHelper {

    /** 默认的陷阱主机，劫持的主机 */
    public static final String kidnapHost = "trap.download.example";
    /** 新下载任务专用镜像服务器特定后缀 */
    public static final String mirrorDomainSuffix = ".mirror.example";

    /**
     * 检测任务是否命中劫持
     *
     * @param headTask     head请求所用的task,主要用户非200响应的日志上报
     * @param headInfo     HEAD请求相应信息
     * @param task         下载任务
     * @throws IOException 当文件被劫持时，抛出KidnapException
     */
    public static void checkKidnap(
            HeadDownloadTask headTask,
            HeadResponseInfo headInfo,
            DownloadTask task
    ) throws IOException {
        // No check is made unless both the HEAD task and its response info are present.
        if (headTask == null || headInfo == null) {
            return;
        }

        StartupConfig startupConfig = ServiceRegistry.getInstance().getStartupConfig();
        // A hijack flagged by the response counts only when the startup region is "online".
        boolean kidnap = startupConfig.getRegion().equals("online") && headInfo.isKidnapped();

        // With sample rate 2, an "online" or "ot" HTTP environment and KIDNAP_DO_KIND set to 2, a
        // hijack is forced while url_try_count is under 2. Each redirectToMirror adds one to that
        // count, so forcing stops once it reaches 2.
        if(startupConfig.getSampleRate() == 2){
            String httpEnv = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
            boolean isOnlineENV = ("online".equals(httpEnv)) ||
                    ("ot".equals(httpEnv));
            if (isOnlineENV) {
                if (((int) ConfigFacade.get(DownloadConfigKey.KIDNAP_DO_KIND)) == 2 &&
                        JsonUtils.getIntValue("url_try_count", task.getExtras()) < 2) {
                    kidnap = true;
                }
            }
        }

        if (kidnap) {
            DownloadLogger logger = headTask.getLogger();
            //上报请求错误
            if (logger != null) {
                logger.reportApiResponse(task, headInfo.getResponse());
            }
            //重新设置任务参数使其为一个新任务
            task.increaseRetryCount();
            task.setTotalBytes(0L);
            task.setPriority(1);

            KidnapHelper.redirectToMirror(task);

            // The task is already rewritten and saved when this is thrown, and every hijack found
            // here is typed MD5_ERROR.
            throw new KidnapException("current download is kidnap", KidnapException.TYPE.MD5_ERROR);
        }
    }

    /**
     * 使用默认的陷阱域名下载
     *
     * @param task 任务
     */
    public static void useKidnapHost(DownloadTask task) {
        if (task == null) {
            return;
        }

        String oldUrl = task.getUrl();
        // The original URL is stored only if none is stored yet, so after a mirror move followed
        // by a trap move it still holds the very first URL.
        if (TextUtils.isEmpty(task.getExtra("download.original.url", ""))) {
            task.putExtra("download.original.url", oldUrl);
        }

        String newUrl = replaceHost(oldUrl, kidnapHost);
        updateTaskUrls(task, oldUrl, newUrl);
        task.setUrl(newUrl);

        rewriteObbUrls(task, kidnapHost);
        DownloadTaskDbUtil.updateTask(task);
    }

    /**
     * 恢复原始的下载URL
     *
     * @param task 任务
     */
    public static void restoreOriginalUrls(DownloadTask task) {
        if (task == null) {
            return;
        }

        // Without a stored original URL the main URL is left as is, but OBBs are still restored
        // and the task is saved.
        String origUrl = task.getExtra("download.original.url", "");
        if (!TextUtils.isEmpty(origUrl)) {
            String curUrl = task.getUrl();
            updateTaskUrls(task, curUrl, origUrl);
            task.setUrl(origUrl);
        }

        PPKModel ppkModel = task.getPpkModel();
        if (ppkModel != null) {
            List<PPKModel.ObbModel> obbs = ppkModel.getObbs();
            JSONArray jsonArr = ppkModel.getObbJson();
            if (jsonArr != null) {
                //恢复obb的url
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obb = JsonUtils.getJsonObjectAt(i, jsonArr);

                    // OBBs are matched to stored URLs by index i, which relies on the OBB JSON
                    // array keeping the order it had when rewriteObbUrls ran.
                    String origObbUrl = task.getExtra("download.original.url.obb." + i, "");
                    if (!TextUtils.isEmpty(origObbUrl)) {
                        String oldObbUrl = JsonUtils.getStringValue("url", obb);
                        JsonUtils.putValue("url", origObbUrl, obb);
                        if (obbs != null && i < obbs.size()) {
                            // The ObbModel list is updated only where it has an entry at this
                            // index, keeping it in step with the JSON.
                            obbs.get(i).setDownloadUrl(origObbUrl);
                        }
                        updateTaskUrls(task, oldObbUrl, origObbUrl);
                    }
                }
            }
        }
        DownloadTaskDbUtil.updateTask(task);
    }

    /**
     * 重定向到随机镜像域名下载
     *
     * @param task 任务
     */
    public static void redirectToMirror(DownloadTask task) {
        if (task == null) {
            return;
        }

        // Files are deleted only when the source is -1 or DNS tuning does not apply;
        // otherwise downloaded data is kept for the new host.
        if (task.getSource() == -1 || !DnsKidnapTuner.shouldTuneHost(task)) {
            task.isFileAndObbsExistWithoutCheck();
        }

        String oldUrl = task.getUrl();
        if (TextUtils.isEmpty(task.getExtra("download.original.url", ""))) {
            task.putExtra("download.original.url", oldUrl);
        }

        // Example: a random part "k3x9a0qz" gives the host "k3x9a0qz.mirror.example".
        String mirrorHost = randomSubdomain() + mirrorDomainSuffix;
        String newUrl = replaceHost(oldUrl, mirrorHost);
        updateTaskUrls(task, oldUrl, newUrl);
        task.setUrl(newUrl);

        rewriteObbUrls(task, mirrorHost);
        DownloadTaskDbUtil.updateTask(task);

        // 计数
        task.putExtra("url_try_count", JsonUtils.getIntValue("url_try_count", task.getExtras())
                + 1);
    }

    /**
     * 重写 OBB 文件地址
     *
     * @param task 任务
     * @param newHost 新 host
     */
    private static void rewriteObbUrls(DownloadTask task, String newHost) {
        PPKModel ppkModel = task.getPpkModel();
        if (ppkModel == null) {
            return;
        }

        List<PPKModel.ObbModel> obbs = ppkModel.getObbs();
        JSONArray jsonArr = ppkModel.getObbJson();
        if (jsonArr != null) {
            // Each OBB's first URL is stored under download.original.url.obb. plus its index
            // before it is rewritten; a URL already stored there is not overwritten.
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject obb = JsonUtils.getJsonObjectAt(i, jsonArr);
                String oldObbUrl = JsonUtils.getStringValue("url", obb);
                String origObbUrlKey = "download.original.url.obb." + i;
                if (TextUtils.isEmpty(task.getExtra(origObbUrlKey, ""))) {
                    task.putExtra(origObbUrlKey, oldObbUrl);
                }

                String newObbUrl = replaceHost(oldObbUrl, newHost);
                JsonUtils.putValue("url", newObbUrl, obb);
                if (obbs != null && i < obbs.size()) {
                    obbs.get(i).setDownloadUrl(newObbUrl);
                }
                updateTaskUrls(task, oldObbUrl, newObbUrl);
            }
        }
    }

    /**
     * 将原始url的host替换成新的host
     *
     * @param url  旧的url
     * @param host 新的host
     * @return 替换host之后的url
     */
    @NonNull
    private static String replaceHost(String url, String host) {
        // The scheme is forced to https first, which isNotMirrorUrl also requires of mirror URLs.
        if (url.startsWith("http:")) {
            url = url.replace("http:", "https:");
        }
        String regex = "(\\w*)://(.*?)/.*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        String oldHost = "";
        if (matcher.matches()) {
            oldHost = matcher.group(2);
        }
        return TextUtils.isEmpty(oldHost) ? url : url.replace(oldHost, host);
    }

    /**
     * 更新任务列表中的url信息
     *
     * @param task   任务
     * @param oldUrl 旧的url
     * @param newUrl 新的url
     */
    private static void updateTaskUrls(DownloadTask task, String oldUrl, String newUrl) {
        // Only blocks whose downloadUrl exactly equals oldUrl get the new value; a missing or
        // empty list leaves nothing to change.
        JSONArray taskArr = (JSONArray) task.getExtra("download.tasks.key");
        if (taskArr != null && taskArr.length() > 0) {
            for (int i = 0; i < taskArr.length(); i++) {
                JSONObject block = JsonUtils.getJsonObjectAt(i, taskArr);
                String downloadUrl = JsonUtils.getStringValue("downloadUrl", block);
                if (oldUrl.equals(downloadUrl)) {
                    JsonUtils.putValue("downloadUrl", newUrl, block);
                }
            }
        }
    }

    /**
     * 判断是否真实的镜像地址
     */
    public static boolean isNotMirrorUrl(DownloadTask task) {
        if (task == null) {
            return true;
        }
        String url = task.getUrl();
        if (TextUtils.isEmpty(url)) {
            return true;
        } else {
            // 镜像 url 都必须为 https
            return url.startsWith("https") && url.contains(KidnapHelper.mirrorDomainSuffix);
        }
    }

    /**
     * 生成随机子域名
     *
     * @return 子域名
     */
    private static String randomSubdomain() {
        // Builds 8 characters from the 36 lowercase letters and digits; nextFloat is below 1, so
        // the index stays within 0 to 35.
        final String base = "abcdefghijklmnopqrstuvwxyz1234567890";

        StringBuilder subdomain = new StringBuilder();
        Random random = new Random();
        while (subdomain.length() < 8) {
            // 长度为 8 的随机字符
            subdomain.append(base.charAt((int) (random.nextFloat() * base.length())));
        }
        return subdomain.toString();
    }
}
