/*
 * Keeps a local file cache of gift images and animations in step with the server's gift list.
 * loadAllGiftInfo fetches the list and hands it to syncGiftList. syncGiftList compares each gift's
 * URLs with the rows stored through GiftInfoDBManager, deletes stale files and builds a download
 * queue. downloadNext works through that queue one task at a time, and each completion or error
 * moves taskIndex on. Per-gift files live in filesDir/gift/<type>/, while multi-num icons sit in
 * filesDir/gift/ with their last URL kept in shared preferences. release nulls context, which the
 * sync loops and the download chain check so that they stop.
 */
package com.renvania.media.im.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.http.download.DownloadListener2;
import com.renvania.framework.http.download.FileDownloadObserver;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.db.greendao.gift.GiftInfo;
import com.renvania.media.im.db.greendao.gift.GiftInfoDBManager;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.retrofit.observer.GiftListObserver;
import com.renvania.media.im.util.SharedPreferencesUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物数据提供者
 */

public class GiftProvider {

    /**
     * Worked path: type 7 with ICON gives filesDir + "/gift/7/m4399_gift_type_7.png"; typePrefix
     * begins with a slash, so it separates the type folder from the file name.
     */
    private static final String giftDir = "/gift/";
    private static final String typePrefix = "/m4399_gift_type_";
    /**
     * Already includes giftDir, so multi-num icons sit directly in filesDir/gift/. For type 7 the
     * path is filesDir/gift/m4399_gift_multi_7.png, outside the per-type folders.
     */
    private static final String multiPrefix = giftDir + "m4399_gift_multi_";
    private static final String pngSuffix = ".png";
    private static final String svgaSuffix = ".svga";
    private static final String landscapeSvgaSuffix = "_landscape.svga";
    private static final String multiPngSuffix = "_multi.png";
    private static final String multiSmallPngSuffix = "_multi_small.png";
    private static final String multiGifSuffix = "_multi.gif";

    /**
     * Names the preferences file and the per-gift key, for example gift_multi_num_icon_7, that
     * hold the last multi-num icon URL. syncQuickHits compares against that URL to decide whether
     * to download again.
     */
    private static final String prefsName = "Gift";
    private static final String multiNumIconKeyPrefix = "gift_multi_num_icon_";

    /**
     * Each kind maps to one fixed file suffix in getImagePath, so a gift has at most one cached
     * file per kind.
     */
    public enum ImageType{
        ICON, EFFECT, EFFECT_L, MULTI_ICON, MULTI_SMALL_ICON, MULTI_PIC
    }

    /**
     * Shared with downloadNext and syncGiftList. The callback only moves taskIndex on, so the
     * queue runs strictly one file at a time in list order.
     */
    private DownloadListener2 downloadCallback;
    private List<GiftImageDownloadTask> downloadTasks;
    private int taskIndex;
    private GiftInfoDBManager dbManager;
    private Context context;
    /**
     * Computed once from the application context, so paths still resolve after release has nulled
     * context.
     */
    private final String filesDir;

    public GiftProvider(Context context) {
        // Only the application context is stored, so keeping this provider does not keep a
        // passed-in Activity alive.
        this.context = context.getApplicationContext();
        dbManager = new GiftInfoDBManager(context);
        filesDir = this.context.getFilesDir().getPath();
        downloadTasks = new ArrayList<>();
        downloadCallback = new DownloadListener2() {
            @Override
            public void onStart() {
                // ignore
            }

            @Override
            public void onCompleted() {
                // Success and failure move on in the same way, so one failed file never stalls the
                // rest of the queue.
                taskIndex++;
                downloadNext();
            }

            @Override
            public void onPause(long progress, long total) {
                // ignore
            }

            @Override
            public void onError() {
                taskIndex++;
                downloadNext();
            }

            @Override
            public void progress(long progress, long total) {
                // ignore
            }
        };
    }

    /**
     * 删除出错的礼物资源缓存
     */
    public void deleteErrorRes(int type, ImageType imageType) {
        // Deletes only the cached file. The database row is kept, so the next getter call with a
        // URL, or the next sync, finds the file missing and downloads it again.
        String path = getImagePath(type, imageType);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取缓存礼物图标Drawable,未缓存则下载
     */
    public BitmapDrawable getBitmapDrawable(Context context, int type, String url, ImageType imageType) {
        String path = getImagePath(type, imageType);
        // A cache miss with a URL starts a one-off download and returns null, so the image only
        // shows up on a later call. A miss with an empty URL, or a null context, also gives null.
        Bitmap bitmap = LiveManager.getInstance().getBitmap(path);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            downloadImage(url, type, imageType);
        } else if (bitmap != null && context != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable needs bounds before it can draw; using the intrinsic size keeps the
            // bitmap's own dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
        return null;
    }

    /**
     * 获取多人礼物数字图标Drawable(png)
     */
    public BitmapDrawable getMultiNumIcon(Context context, int giftType, String iconUrl) {
        // Returns null when the caller's context is destroyed or when this provider has been
        // released.
        if (ActivityUtil.isContextDestroyed(context) || this.context == null) {
            return null;
        }

        String path = getMultiNumIconPath(giftType);
        Bitmap bitmap = LiveManager.getInstance().getBitmap(path);
        if (bitmap == null && !TextUtils.isEmpty(iconUrl)) {
            // The URL is saved as soon as the download is started. syncQuickHits then treats this
            // URL as current and downloads again only if the file is absent.
            DownloadHelper.download(iconUrl, path);
            saveMultiNumIconUrl(this.context, giftType, iconUrl);
        } else if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
        return null;
    }

    /**
     * 获取缓存礼物动画特效InputStream(svga),未缓存则下载
     */
    public InputStream getSVGAInputStream(int type, String url, ImageType imageType) {
        String path = getImagePath(type, imageType);
        InputStream inputStream = null;
        File file = new File(path);
        // An existing file is opened as it is, and the caller owns and must close the returned
        // stream. A missing file starts a download and returns null, so the animation is only
        // available on a later call.
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                downloadImage(url, type, imageType);
            }
        }
        return inputStream;
    }

    /**
     * 加载全部礼物信息
     */
    public void loadAllGiftInfo() {
        final Map<String, String> map = new HashMap<>();
        map.put("total", "1");
        // observeOn moves onSuccess to the main thread, so the sync below, with its file checks
        // and database calls, runs there while the request itself runs on an io thread.
        LiveManager.getInstance().getApiService()
                .getGiftList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new GiftListObserver() {
                    @Override
                    protected void onSuccess() {
                        // Gift sync runs first, then quick-hit sync. A null list makes the
                        // matching sync method return at once.
                        syncGiftList(getGiftList());
                        syncQuickHits(getQuickHitList());
                    }
                });
    }


    /**
     * Nulling context stops syncGiftList, syncQuickHits and downloadNext at their next check.
     * Downloads already handed to DownloadHelper are left running.
     */
    public void release () {
        context = null;
        dbManager = null;
    }

    /**
     * 同步全部礼物信息到缓存(如已下载,跳过;未下载,下载)
     */
    @SuppressLint("CheckResult")
    private void syncGiftList(List<Gift> giftList) {
        if (giftList == null) {
            return;
        }

        // Each sync rebuilds the queue from scratch and restarts the chain at index 0.
        downloadTasks.clear();
        taskIndex = 0;
        for (Gift gift : giftList) {
            // 已释放则停止同步
            if (context == null) {
                // Returning here also skips the downloadNext call after the loop, so nothing
                // queued in this pass starts.
                return;
            }

            // Creates filesDir/gift/<type>/ first, so files written to getImagePath paths have a
            // parent folder.
            File file = new File(filesDir + giftDir + gift.getType());
            if (!file.exists()) {
                file.mkdirs();
            }

            GiftInfo info = dbManager.query(gift.getType());
            // Known gift: each kind is compared on its own. checkImageChanged deletes stale files
            // and queues downloads as side effects, and the row is updated only for kinds whose
            // URL it reports as changed. Name, cost and pic are written only on first insert.
            if (info != null) {
                if (checkImageChanged(gift.getIcon(), info.getIcon(), ImageType.ICON, info.getType())) {
                    info.setIcon(gift.getIcon());
                    dbManager.update(info);
                }
                if (checkImageChanged(gift.getEffectSvgaUrl(), info.getEffectSvgaUrl(), ImageType.EFFECT, info.getType())) {
                    info.setEffectSvgaUrl(gift.getEffectSvgaUrl());
                    dbManager.update(info);
                }
                if (checkImageChanged(gift.getEffectSvgaLandscapeUrl(), info.getEffectSvgaLandscapeUrl(), ImageType.EFFECT_L, info.getType())) {
                    info.setEffectSvgaLandscapeUrl(gift.getEffectSvgaLandscapeUrl());
                    dbManager.update(info);
                }

                if (checkImageChanged(gift.getMultiIcon(), info.getMultiIcon(), ImageType.MULTI_ICON, info.getType())) {
                    info.setMultiIcon(gift.getMultiIcon());
                    dbManager.update(info);
                }

                if (checkImageChanged(gift.getMultiSmallIcon(), info.getMultiSmallIcon(), ImageType.MULTI_SMALL_ICON, info.getType())) {
                    info.setMultiSmallIcon(gift.getMultiSmallIcon());
                    dbManager.update(info);
                }

                if (checkImageChanged(gift.getMultiPic(), info.getMultiPic(), ImageType.MULTI_PIC, info.getType())) {
                    info.setMultiPic(gift.getMultiPic());
                    dbManager.update(info);
                }
            } else {
                // New gift: the row is inserted and all six kinds are queued, including those with
                // empty URLs. downloadNext steps past empty URLs through onError.
                info = new GiftInfo();
                info.setType(gift.getType());
                info.setName(gift.getName());
                info.setCost(gift.getCost());
                info.setEffectSvgaUrl(gift.getEffectSvgaUrl());
                info.setEffectSvgaLandscapeUrl(gift.getEffectSvgaLandscapeUrl());
                info.setPic(gift.getImageUrl());
                info.setIcon(gift.getIcon());
                info.setMultiPic(gift.getMultiPic());
                info.setMultiIcon(gift.getMultiIcon());
                info.setMultiSmallIcon(gift.getMultiSmallIcon());
                dbManager.insert(info);

                downloadTasks.add(new GiftImageDownloadTask(info.getIcon(), info.getType(), ImageType.ICON));
                downloadTasks.add(new GiftImageDownloadTask(info.getEffectSvgaUrl(), info.getType(), ImageType.EFFECT));
                downloadTasks.add(new GiftImageDownloadTask(info.getEffectSvgaLandscapeUrl(), info.getType(), ImageType.EFFECT_L));
                downloadTasks.add(new GiftImageDownloadTask(info.getMultiIcon(), info.getType(), ImageType.MULTI_ICON));
                downloadTasks.add(new GiftImageDownloadTask(info.getMultiSmallIcon(), info.getType(), ImageType.MULTI_SMALL_ICON));
                downloadTasks.add(new GiftImageDownloadTask(info.getMultiPic(), info.getType(), ImageType.MULTI_PIC));
            }
        }
        // Starts the chain once after the whole list has been scanned; an empty queue returns at
        // once.
        downloadNext();
    }

    /**
     * 同步连送数字Icon图片到缓存(如已下载,跳过;未下载,下载)
     */
    private void syncQuickHits(List<QuickHit> quickHits) {
        if (quickHits == null){
            return;
        }

        for (QuickHit hit : quickHits) {
            if (context == null) {
                return;
            }
            // 连送 icon url 为空时不处理
            if (TextUtils.isEmpty(hit.getIcon())){
                continue;
            }

            // Example: a stored URL a.png, an icon a.png and an existing file means the hit is
            // skipped. An icon b.png deletes the old file, downloads it again and stores b.png as
            // the new URL.
            File file = new File(getMultiNumIconPath(hit.getId()));
            if (hit.getIcon().equals(getMultiNumIconUrl(context, hit.getId()))){
                // 新的icon url和之前相同，则检测本地文件是否存在，不存在则重新下载；否则不处理
                if (file.exists()){
                    continue;
                }
            } else {
                // 新的icon url和之前不同，则删除本地文件，重新下载
                if (file.exists()){
                    file.delete();
                }
            }
            // These downloads bypass the downloadTasks queue, so they can run alongside it and
            // have no completion callback here.
            DownloadHelper.download(hit.getIcon(), getMultiNumIconPath(hit.getId()));
            saveMultiNumIconUrl(context, hit.getId(), hit.getIcon());
        }
    }

    /**
     * 获取图片缓存路径,缓存一般和相应gift类型关联起来
     */
    private String getImagePath(int type, ImageType imageType) {
        // All six kinds have a case. default is reached only for a kind added to ImageType without
        // a path here.
        switch (imageType) {
            case ICON:
                return filesDir + giftDir + type + typePrefix + type + pngSuffix;
            case EFFECT:
                return filesDir + giftDir + type + typePrefix + type + svgaSuffix;
            case EFFECT_L:
                return filesDir + giftDir + type + typePrefix + type + landscapeSvgaSuffix;
            case MULTI_ICON:
                return filesDir + giftDir + type + typePrefix + type + multiPngSuffix;
            case MULTI_SMALL_ICON:
                return filesDir + giftDir + type + typePrefix + type + multiSmallPngSuffix;
            case MULTI_PIC:
                return filesDir + giftDir + type + typePrefix + type + multiGifSuffix;
            default:
                return null;
        }
    }

    /**
     * 获取多人礼物数字图标缓存路径
     */
    private String getMultiNumIconPath(int giftType) {
        return filesDir + multiPrefix + giftType + pngSuffix;
    }

    /**
     * 判断图片网址是否更新了
     *
     * @param newUrl       新图片网址
     * @param oldUrl       原图片网址
     * @param imageType    图片类型
     * @param giftType     礼物类型
     * @return true:更新了, false: 没更新过
     */
    private boolean checkImageChanged(String newUrl, String oldUrl, ImageType imageType, int giftType) {
        // Three outcomes. URL removed: file deleted, true. URL unchanged: download queued only if
        // the file is missing, false. URL changed: old file deleted and download queued, true.
        if (TextUtils.isEmpty(newUrl)) {
            // 如果新网址为空，旧网址不为空则删除旧文件
            if (!TextUtils.isEmpty(oldUrl)) {
                String path = getImagePath(giftType, imageType);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // true makes syncGiftList store the now-empty URL, so the next sync sees both URLs
                // empty and returns false.
                return true;
            }
            return false;
        }

        if (newUrl.equals(oldUrl)) {
            // 新旧网址一致，本地不一定存在，不存在则去下载
            String path = getImagePath(giftType, imageType);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    // A missing file is queued again without touching the database row, which is
                    // why false is returned.
                    downloadTasks.add(new GiftImageDownloadTask(newUrl, giftType, imageType));
                }
            }
            return false;
        }

        // 网址更新了，删除本地旧图片，去下载新图片
        String path = getImagePath(giftType, imageType);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            downloadTasks.add(new GiftImageDownloadTask(newUrl, giftType, imageType));
        }
        return true;
    }

    /**
     * 下载图片
     */
    private void downloadImage(String url, int type, ImageType imageType) {
        // Deletes any existing file at the target path before downloading. This one-off download
        // has no callback and does not touch the queue or taskIndex.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = getImagePath(type, imageType);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        DownloadHelper.download(url, path);
    }

    /**
     * 下载下一个图片
     */
    private void downloadNext() {
        if (context == null) {
            return;
        }

        // An index past the end means the queue is finished; the chain stays idle until the next
        // sync rebuilds it.
        if (downloadTasks.size() == 0 || taskIndex >= downloadTasks.size()) {
            return;
        }

        GiftImageDownloadTask task = downloadTasks.get(taskIndex);
        if (TextUtils.isEmpty(task.getUrl())) {
            // Calling onError directly moves taskIndex on and re-enters downloadNext. A run of
            // empty entries therefore recurses once per entry before the next real download
            // starts.
            downloadCallback.onError();
            return;
        }

        String path = getImagePath(task.getType(), task.getImageType());
        if (TextUtils.isEmpty(path)) {
            downloadCallback.onError();
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The observer receives the target path and downloadCallback, whose onCompleted or onError
        // starts the next task; this is the only place the chain continues asynchronously.
        DownloadHelper.download(task.getUrl(), null, new FileDownloadObserver(path, downloadCallback, 0L, 0L));
    }

    /**
     * 获取多人礼物数字图标Url
     */
    private String getMultiNumIconUrl(Context context, int giftType){
        // Gives null when no URL has been saved for this gift type, and null never equals a
        // non-empty icon URL, so syncQuickHits downloads.
        return SharedPreferencesUtil.getString(context, prefsName, multiNumIconKeyPrefix + giftType, null);
    }

    /**
     * 保存多人礼物数字图标Url
     */
    private void saveMultiNumIconUrl(Context context, int giftType, String url) {
        SharedPreferencesUtil.putString(context, prefsName, multiNumIconKeyPrefix + giftType, url);
    }
}
