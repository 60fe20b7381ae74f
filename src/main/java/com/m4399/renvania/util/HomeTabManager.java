/*
 * Keeps a server-configured icon pair for each of four bottom tabs, caching the configuration in
 * preferences and the images as files. loadTabs requests the menu data, and on a successful
 * response saveTab handles each tab in turn: it reads the old entry, stores the new one, then lets
 * updateTabImages download only the images that are missing or whose URL changed. downloadImage
 * fetches into a temporary file and copies it to the tab's fixed path on an IO thread.
 * showTabImage later reads the stored entry and both files, checks the display time window, and
 * puts a selected/unselected StateListDrawable on the view.
 */
package com.m4399.renvania.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.renvania.framework.network.OwnContextHttpClient;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.home2.HomeTabProvider;
import com.m4399.renvania.entity.HomeTab;
import com.m4399.renvania.settings.HomeTabPreferences;
import com.renvania.framework.util.FileUtils;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HomeTabManager {

    public final static String TYPE_HOME = "type_home";

    public final static String TYPE_GAME = "type_game";

    public final static String TYPE_MYCIRCLE = "type_mycircle";

    public final static String TYPE_MINE = "type_mine";

    /**
     * Lives under the app's internal cache directory, so the images can be cleared with the cache;
     * each tab's files are named from its type constant, for example type_home_select.png.
     */
    public final static String TAB_CACHE_DIR = RenvaNiaApplication.getContext().getCacheDir() + "/tab";

    // the tab images are downloaded side by side
    private static AsyncHttpClient httpClient = new OwnContextHttpClient();

    /**
     * A null tab or one missing either image URL deletes the stored entry, so showTabImage returns
     * false for that type. The old entry must be read before the new one is stored, because
     * updateTabImages compares URLs against it.
     */
    private static void saveTab(String tabType, HomeTab tab) {
        if (tab == null
                || StringUtil.isNullOrEmpty(tab.getSelectImgUrl())
                || StringUtil.isNullOrEmpty(tab.getUnSelectImgUrl())) {
            HomeTabPreferences.getInstance().removeAndCommit(tabType);
            return;
        }
        tab.setSelectImgFilePath(TAB_CACHE_DIR + "/" + tabType + "_select.png");
        tab.setUnSelectImgFilePath(TAB_CACHE_DIR + "/" + tabType + "_unselect.png");
        // 取出旧的配置，用于判断图片是否需要重新下载
        HomeTab oldTab = getCachedTab(tabType);
        // 记录到偏好中
        HomeTabPreferences.getInstance().putObjectAndCommit(tabType, tab);
        // 更新图片
        updateTabImages(tabType, oldTab, tab);
    }

    /**
     * Same request as loadTabs, with no listener to notify.
     */
    public static void refresh() {
        loadTabs(null);
    }

    /**
     * The listener is only notified from onSuccess; onError is empty, so on a failed request it is
     * never called and the stored tabs stay as they were.
     */
    public static void loadTabs(final OnCompleteListener listener) {
        final HomeTabProvider provider = new HomeTabProvider();
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Only code 100 with data replaces the stored tabs; any other response leaves
                // preferences alone but still notifies the listener.
                if (provider.getCode() == 100 && provider.hasData()) {
                    saveTab(TYPE_HOME, provider.getHomeTab());
                    saveTab(TYPE_GAME, provider.getGameTab());
                    saveTab(TYPE_MYCIRCLE, provider.getFollowTab());
                    saveTab(TYPE_MINE, provider.getMyTab());
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject object) {

            }
        });

        provider.request("custom-FootMenu.html", 0, null);
    }

    private static HomeTab getCachedTab(String tabType) {
        return HomeTabPreferences.getInstance().getObject(tabType, HomeTab.class);
    }

    /**
     * The cache directory is created first, because both downloads copy into it.
     */
    private static void updateTabImages(String tabType, HomeTab oldTab, HomeTab newTab) {
        File dir = new File(TAB_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 更新选中背景图
        File selectFile = new File(newTab.getSelectImgFilePath());
        // Downloads when the file is absent, when there was no previous entry, or when the URL
        // differs. Example: old URL a.png, new URL b.png, file present → download; same URL and
        // file present → skipped.
        if (!selectFile.exists() || oldTab == null || !newTab.getSelectImgUrl().equals(oldTab.getSelectImgUrl())) {
            // 下载新图片
            downloadImage(newTab.getSelectImgUrl(), selectFile);
        }
        // 更新未选中状态图
        File unselectFile = new File(newTab.getUnSelectImgFilePath());
        if (!unselectFile.exists() || oldTab == null || !newTab.getUnSelectImgUrl().equals(oldTab.getUnSelectImgUrl())) {
            // 下载新图片
            downloadImage(newTab.getUnSelectImgUrl(), unselectFile);
        }
    }

    /**
     * The old file is deleted before the request starts, so if the download fails the tab has no
     * image and showTabImage returns false until a later download succeeds.
     */
    public static void downloadImage(String url, final File target) {
        // 删除老图片
        target.delete();
        // 执行下载操作
        httpClient.get(url,
                new FileAsyncHttpResponseHandler(RenvaNiaApplication.getContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final File file) {
                        // A success callback with any status other than 200 leaves the target file
                        // absent.
                        if (statusCode != HttpStatus.SC_OK) {
                            return;
                        }
                        // The copy from the handler's temporary file runs on the IO scheduler, off
                        // the callback thread; the parent directory is recreated in case the cache
                        // was cleared in between.
                        Observable.create(new Observable.OnSubscribe<Object>() {

                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                if (!target.getParentFile().exists()) {
                                    target.getParentFile().mkdirs();
                                }
                                FileUtils.copyFile(file, target);
                            }

                        }).subscribeOn(Schedulers.io()).subscribe();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    }
                });
    }

    /**
     * Returns false so the caller can keep its default icon when there is no entry, a file is
     * missing, or the time window does not include now. Only null URLs are checked here, because
     * saveTab never stores empty ones.
     */
    public static boolean showTabImage(String tabType, ImageView view) {
        HomeTab tab = getCachedTab(tabType);
        if (tab == null || tab.getSelectImgUrl() == null || tab.getUnSelectImgUrl() == null) {
            return false;
        }
        File selectFile = new File(tab.getSelectImgFilePath());
        File unselectFile = new File(tab.getUnSelectImgFilePath());
        if (!selectFile.exists() || !unselectFile.exists()) {
            return false;
        }
        // 是否在显示时间范围内
        if (!isInTimeRange(tab.getStartTime(), tab.getEndTime())) {
            return false;
        }
        Drawable selectDrawable = Drawable.createFromPath(tab.getSelectImgFilePath());
        Drawable unselectDrawable = Drawable.createFromPath(tab.getUnSelectImgFilePath());
        // create the drawable
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the negated state_selected
        // entry covers every unselected state and the second entry covers selected.
        drawable.addState(new int[]{-android.R.attr.state_selected}, unselectDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        view.setImageDrawable(drawable);
        return true;
    }

    private static boolean isInTimeRange(long startTime, long endTime) {
        // Times are compared in seconds, with both ends excluded. Example: start 1000, end 2000 →
        // now 1000 or 2000 gives false, 1500 gives true.
        long currentTime = System.currentTimeMillis() / 1000l;
        return currentTime > startTime && currentTime < endTime;
    }

    public interface OnCompleteListener {
        public void onComplete();
    }
}
