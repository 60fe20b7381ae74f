/*
 * Downloads the server's gift catalogue and keeps each gift's images cached on disk under the app
 * files directory. For each cached file it records the source URL, in GiftTable for gift images
 * and in preferences for multi-hit number icons. loadAllGiftInfo fetches the list asynchronously;
 * on a success code it compares each gift with its stored row and files to choose which images to
 * download. The getters load a cached image by path, and when it is missing and a URL is given,
 * they start a background download and return null, so a later call finds the file. Paths are
 * built in getGiftFile and again inside the getters, so the two must stay in step.
 */
package com.renvania.media.im.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.library.util.FileUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.recorder.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 礼物工具类
 */

public class GiftUtil {
    /**
     * Image kinds: each selects a file name in getGiftFile and a column in getImageColumn. 0 gives
     * the .png file and icon column, 1 the .gif file and effect column, 2 the _multi.png file and
     * multi_icon column, and 3 the _multi.gif file and multi_pic column.
     */
    public static final int IMG_GIFT_ICON = 0;
    public static final int IMG_GIFT_SPECIAL = 1;
    public static final int IMG_GIFT_MULTI_ICON = 2;
    public static final int IMG_GIFT_MULTI_PIC = 3;

    public static void loadAllGiftInfo(final Context context) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String ua = AppUtil.getUA(context);
        httpClient.setUserAgent(ua);
        httpClient.setMaxConnections(30);
        httpClient.setTimeout(30 * 1000);

        // Captured by the handler: parseResponseData fills both lists and onSuccess hands them to
        // the update methods.
        final List<Gift> list = new ArrayList<Gift>();
        final List<QuickHit> quickHits = new ArrayList<QuickHit>();
        IJsonHttpResponseHandler responseHandler = new IJsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void parseResponseData(JSONObject response) throws JSONException {
                // getJSONArray and getString make "data", "title", "effect" and the other read
                // keys required, and any missing one throws JSONException. hit_pic and hit_ico use
                // optString, which gives an empty string when absent, and downloadGiftImage skips
                // empty URLs.
                JSONArray jsonArray = response.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Gift gift = new Gift();
                    gift.setType(jsonObject.getInt("type"));
                    gift.setName(jsonObject.getString("title"));
                    gift.setImageUrl(jsonObject.getString("pic_url"));

                    gift.setIcon(jsonObject.getString("gift_ico"));
                    gift.setCost(jsonObject.getInt("value"));
                    gift.setNeedConfirm(jsonObject.getInt("second_confirm") == 1);
                    gift.setEffectGifUrl(jsonObject.getString("effect"));
                    gift.setSpecial(!TextUtils.isEmpty(gift.getEffectGifUrl()));
                    gift.setMultiPic(jsonObject.optString("hit_pic"));
                    gift.setMultiIcon(jsonObject.optString("hit_ico"));

                    list.add(gift);
                }

                // The multi_hit array is also required; only id and ico are read from each entry.
                JSONArray quickHitsJson = response.getJSONArray("multi_hit");
                for (int i = 0; i < quickHitsJson.length(); i++) {
                    JSONObject jsonObject = quickHitsJson.getJSONObject(i);
                    QuickHit hit = new QuickHit();
                    hit.setId(jsonObject.getInt("id"));
                    hit.setIcon(jsonObject.getString("ico"));

                    quickHits.add(hit);
                }
            }

            @Override
            public void onSuccess() {
                // code is set by the inherited handler from the response. Only the value 100
                // triggers image refreshes, and any other value leaves the cache as it was.
                if (code == 100) {
                    updateGiftImages(context, list);
                    updateMultiNumIcons(context, quickHits);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        };

        RequestParams params = new RequestParams();
        params.add("total", "1");
        httpClient.get(LiveManager.getInstance().getUrl() + "tvReward-list.html", params, responseHandler);
    }

    /**
     * For each gift, it makes the folder gift/<type>, then checks each image kind and downloads it
     * when there is no stored row, the file is missing, or the server URL is non-null and differs
     * from the stored one. Short-circuit order keeps queryGift from being read when it is null.
     * Example: gift 12 has a stored icon "a" and its file is present; the server sends "b", so the
     * icon is downloaded and, on success, the icon column becomes "b".
     */
    private static void updateGiftImages(Context context, List<Gift> list) {
        for (int i = 0; i < list.size(); i++) {
            Gift gift = list.get(i);
            File directory = new File(context.getFilesDir() + "/gift/" + gift.getType());
            if (!directory.exists()) {
                directory.mkdirs();
            }

            Gift queryGift = GiftTable.queryGift(context, gift.getType());
            boolean isExitGift = queryGift != null;

            if (!isExitGift || !exitGiftImage(context, gift.getType(), GiftUtil.IMG_GIFT_ICON)
                    || (gift.getIcon() != null && !gift.getIcon().equals(queryGift.getIcon()))) {
                downloadGiftImage(context, gift.getIcon(), gift.getType(), GiftUtil.IMG_GIFT_ICON, isExitGift, gift);
            }

            // The effect image is considered only for special gifts, meaning those with a
            // non-empty effect URL.
            if (gift.isSpecial() &&
                    (!isExitGift || !exitGiftImage(context, gift.getType(), GiftUtil.IMG_GIFT_SPECIAL)
                            || (gift.getEffectGifUrl() != null && !gift.getEffectGifUrl().equals(queryGift.getEffectGifUrl())))) {
                downloadGiftImage(context, gift.getEffectGifUrl(), gift.getType(), GiftUtil.IMG_GIFT_SPECIAL, isExitGift, gift);
            }

            if (!isExitGift || !exitGiftImage(context, gift.getType(), GiftUtil.IMG_GIFT_MULTI_ICON)
                    || (gift.getMultiIcon() != null && !gift.getMultiIcon().equals(queryGift.getMultiIcon()))) {
                downloadGiftImage(context, gift.getMultiIcon(), gift.getType(), GiftUtil.IMG_GIFT_MULTI_ICON, isExitGift, gift);
            }

            if (!isExitGift || !exitGiftImage(context, gift.getType(), GiftUtil.IMG_GIFT_MULTI_PIC)
                    || (gift.getMultiPic() != null && !gift.getMultiPic().equals(queryGift.getMultiPic()))) {
                downloadGiftImage(context, gift.getMultiPic(), gift.getType(), GiftUtil.IMG_GIFT_MULTI_PIC, isExitGift, gift);
            }
        }
    }

    /**
     * Downloads url to the cache file for giftTd and imgType, then records the result. An existing
     * row gets only this image's column set to url, and a new gift is inserted whole. An empty url
     * returns at once. Failures and non-200 statuses leave both file and row unchanged, so the
     * next catalogue refresh tries again.
     */
    public static void downloadGiftImage(final Context context, final String url, final int giftTd,
                                         final int imgType, final boolean isExitGift, final Gift gift) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final File file = getGiftFile(context, giftTd, imgType);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String ua = AppUtil.getUA(context);
        httpClient.setUserAgent(ua);
        httpClient.get(url, new FileAsyncHttpResponseHandler(context) {
            long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                if (statusCode == 200) {
                    // The library's downloaded file is copied to the fixed cache path that the
                    // getters and exitGiftImage look for.
                    FileUtil.copyFile(response, file);
                    if (isExitGift) {
                        GiftTable.updateGift(context, giftTd, url, getImageColumn(imgType));
                    } else {
                        GiftTable.insertGift(context, gift);
                    }
                    LogUtil.i("GiftUtil", "download gift " + file.getName() + " success!"
                            + " cost:" + (System.currentTimeMillis() - startTime) + "ms");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {

            }
        });
    }

    /**
     * Downloads an image for a gift known only by id. With no stored row, it builds a Gift holding
     * the type and, for the icon and effect kinds only, the URL; multi kinds leave both multi URLs
     * null in the row that gets inserted.
     */
    public static void downloadGiftImage(final Context context, final int giftTd, final String url, final int imgType) {
        Gift queryGift = GiftTable.queryGift(context, giftTd);
        if (queryGift == null) {
            Gift gift = new Gift();
            gift.setType(giftTd);

            switch (imgType) {
                case IMG_GIFT_ICON:
                    gift.setIcon(url);
                    break;
                case IMG_GIFT_SPECIAL:
                    gift.setEffectGifUrl(url);
                    break;
            }

            downloadGiftImage(context, url, giftTd, imgType, false, gift);
        } else {
            downloadGiftImage(context, url, giftTd, imgType, true, queryGift);
        }
    }

    /**
     * Decodes the cached effect GIF, passing oldDrawable to the builder through with(). An
     * IOException, as when the file is absent, leaves the result null and starts a download when
     * url is non-empty. The method then returns null until a later call finds the file.
     */
    public static GifDrawable getGifDrawable(final Context context, final int giftId, final String url, GifDrawable oldDrawable) {

        String path = null;
        GifDrawable gifDrawable = null;
        path = context.getFilesDir() + "/gift/" + giftId + "/m4399_gift_type_" + giftId + ".gif";

        GifDrawableBuilder builder = new GifDrawableBuilder().with(oldDrawable);
        builder.from(path);
        try {
            gifDrawable = builder.build();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (gifDrawable == null && !TextUtils.isEmpty(url)) {
            downloadGiftImage(context, giftId, url, IMG_GIFT_SPECIAL);
        }
        return gifDrawable;
    }

    /**
     * Loads the cached icon PNG through LiveManager. When it is missing, the method starts a
     * download if url is given and returns null either way. Bounds are half the bitmap's pixel
     * size times the screen density, using integer division first: an 81x60 bitmap at density 3
     * gives 40*3=120 by 30*3=90.
     */
    public static BitmapDrawable getGiftIcon(Context context, int giftId, String url) {
        String path = null;
        path = context.getFilesDir() + "/gift/" + giftId + "/m4399_gift_type_" + giftId + ".png";
        Bitmap bitmap = LiveManager.getInstance().getBitmap(path);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            downloadGiftImage(context, giftId, url, IMG_GIFT_ICON);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        int intrinsicWidth = bitmap.getWidth() / 2;
        int intrinsicHeight = bitmap.getHeight() / 2;
        bd.setBounds(0, 0, (int) (intrinsicWidth * DensityUtil.getDensity(context)), (int) (intrinsicHeight * DensityUtil.getDensity(context)));
        return bd;
    }

    /**
     * Never returns null: with no icon yet, the span wraps a null bitmap, so callers can always
     * insert it into text.
     */
    public static ImageSpan getGiftIconImageSpan(Context context, int giftId, String url) {
        BitmapDrawable gift_icon = GiftUtil.getGiftIcon(context, giftId, url);
        ImageSpan imageSpan;

        if (gift_icon != null) {
            imageSpan = new ImageSpan(gift_icon, ImageSpan.ALIGN_BASELINE);
        } else {
            imageSpan = new ImageSpan(context, (Bitmap) null, ImageSpan.ALIGN_BASELINE);
        }

        return imageSpan;
    }

    /**
     * Same as getGifDrawable, but for the multi-hit GIF file named with _multi.gif.
     */
    public static GifDrawable getGiftMultiPic(final Context context, final int giftId, final String url, GifDrawable oldDrawable) {

        String path = null;
        GifDrawable gifDrawable = null;
        path = context.getFilesDir() + "/gift/" + giftId + "/m4399_gift_type_" + giftId + "_multi.gif";

        GifDrawableBuilder builder = new GifDrawableBuilder();
        builder.from(path);
        try {
            gifDrawable = builder.with(oldDrawable).build();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (gifDrawable == null && !TextUtils.isEmpty(url)) {
            downloadGiftImage(context, giftId, url, IMG_GIFT_MULTI_PIC);
        }
        return gifDrawable;
    }

    /**
     * A null context returns null before any path is built. Otherwise it loads the _multi.png file
     * with the same half-size times density bounds as getGiftIcon.
     */
    public static BitmapDrawable getGiftMultiIcon(Context context, int giftId, String url) {
        if (context == null)
            return null;

        String path = context.getFilesDir() + "/gift/" + giftId + "/m4399_gift_type_" + giftId + "_multi.png";
        Bitmap bitmap = LiveManager.getInstance().getBitmap(path);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            downloadGiftImage(context, giftId, url, IMG_GIFT_MULTI_ICON);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        int intrinsicWidth = bitmap.getWidth() / 2;
        int intrinsicHeight = bitmap.getHeight() / 2;
        bd.setBounds(0, 0, (int) (intrinsicWidth * DensityUtil.getDensity(context)), (int) (intrinsicHeight * DensityUtil.getDensity(context)));
        return bd;
    }

    /**
     * Always returns a span, wrapping a null bitmap when the multi icon is not cached yet.
     */
    public static ImageSpan getGiftMultiIconImageSpan(Context context, int giftId, String url) {
        BitmapDrawable gift_multi_icon = GiftUtil.getGiftMultiIcon(context, giftId, url);
        ImageSpan imageSpan;

        if (gift_multi_icon != null) {
            imageSpan = new ImageSpan(gift_multi_icon, ImageSpan.ALIGN_BASELINE);
        } else {
            imageSpan = new ImageSpan(context, (Bitmap) null, ImageSpan.ALIGN_BASELINE);
        }

        return imageSpan;
    }

    /**
     * False for an unknown imgType, since getGiftFile then returns null.
     */
    public static boolean exitGiftImage(Context context, int giftTd, int imgType) {
        final File file = getGiftFile(context, giftTd, imgType);
        return file != null && file.exists();
    }

    /**
     * Paths follow filesDir/gift/<giftTd>/ plus a name fixed by imgType; any value outside the
     * four constants yields null.
     */
    private static File getGiftFile(Context context, int giftTd, int imgType) {

        File file = null;
        switch (imgType) {
            case GiftUtil.IMG_GIFT_ICON:
                file = new File(context.getFilesDir() + "/gift/" + giftTd +"/m4399_gift_type_" + giftTd + ".png");
                break;
            case GiftUtil.IMG_GIFT_SPECIAL:
                file = new File(context.getFilesDir() + "/gift/" + giftTd + "/m4399_gift_type_" + giftTd + ".gif");
                break;
            case GiftUtil.IMG_GIFT_MULTI_ICON:
                file = new File(context.getFilesDir() + "/gift/" + giftTd + "/m4399_gift_type_" + giftTd + "_multi.png");
                break;
            case GiftUtil.IMG_GIFT_MULTI_PIC:
                file = new File(context.getFilesDir() + "/gift/" + giftTd + "/m4399_gift_type_" + giftTd + "_multi.gif");
                break;
        }

        return file;
    }

    /**
     * Maps an image kind to the GiftTable column holding its source URL; unknown kinds give null.
     */
    private static String getImageColumn(int imgType) {
        String column = null;

        switch (imgType) {
            case GiftUtil.IMG_GIFT_ICON:
                column = GiftTable.COLUMN_NAME_ICON;
                break;
            case GiftUtil.IMG_GIFT_SPECIAL:
                column = GiftTable.COLUMN_NAME_EFFECT;
                break;
            case GiftUtil.IMG_GIFT_MULTI_ICON:
                column = GiftTable.COLUMN_NAME_MULTI_ICON;
                break;
            case GiftUtil.IMG_GIFT_MULTI_PIC:
                column = GiftTable.COLUMN_NAME_MULTI_PIC;
                break;
        }

        return column;
    }

    private static void updateMultiNumIcons(Context context, List<QuickHit> quickHits) {

        for (QuickHit hit : quickHits) {
            if (isMultiHitOutdated(context, hit)) {
                downloadMultiNumIcon(context, hit.getId(), hit.getIcon());
            }
        }
    }

    /**
     * A number icon is outdated when its file is missing or when its saved URL differs from the
     * server's. Since the saved default is "", an icon that never finished downloading always
     * counts as outdated.
     */
    private static boolean isMultiHitOutdated(Context context, QuickHit hit) {
        File file = new File(context.getFilesDir() + "/gift/m4399_gift_multi_" + hit.getId() + ".png");
        if (!file.exists()) {
            return true;
        } else if (hit.getIcon().equals(getSavedMultiNumIcon(context, hit.getId()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Number icons live directly in filesDir/gift/ by multi-hit id, not in a per-gift folder. The
     * URL is saved only after the copy succeeds on status 200, so preferences never name a file
     * that was not written.
     */
    private static void downloadMultiNumIcon(final Context context, final int id, final String url) {
        final File file = new File(context.getFilesDir() + "/gift/m4399_gift_multi_" + id + ".png");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String ua = AppUtil.getUA(context);
        httpClient.setUserAgent(ua);
        httpClient.get(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                if (statusCode == 200) {
                    FileUtil.copyFile(response, file);
                    saveMultiNumIcon(context, id, url);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {

            }
        });
    }

    /**
     * A null context returns null. A missing file starts a download when url is given and returns
     * null; otherwise it returns a drawable scaled like getGiftIcon, at half size times density.
     */
    public static BitmapDrawable getGiftMultiNumIcon(Context context, int id, String url) {
        if (context == null)
            return null;

        String path = context.getFilesDir() + "/gift/m4399_gift_multi_" + id + ".png";
        Bitmap bitmap = LiveManager.getInstance().getBitmap(path);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            downloadMultiNumIcon(context, id, url);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        int intrinsicWidth = bitmap.getWidth() / 2;
        int intrinsicHeight = bitmap.getHeight() / 2;
        bd.setBounds(0, 0, (int) (intrinsicWidth * DensityUtil.getDensity(context)), (int) (intrinsicHeight * DensityUtil.getDensity(context)));
        return bd;
    }


    /**
     * Always returns a span, wrapping a null bitmap when the number icon is not cached yet.
     */
    public static ImageSpan getGiftMultiNumIconImageSpan(Context context, int id, String url) {
        BitmapDrawable gift_multi_icon = GiftUtil.getGiftMultiNumIcon(context, id, url);
        ImageSpan imageSpan;

        if (gift_multi_icon != null) {
            imageSpan = new ImageSpan(gift_multi_icon, ImageSpan.ALIGN_BASELINE);
        } else {
            imageSpan = new ImageSpan(context, (Bitmap) null, ImageSpan.ALIGN_BASELINE);
        }

        return imageSpan;
    }

    /**
     * Reads the URL last saved for this id from the "Gift" preferences, giving "" when none was
     * saved.
     */
    private static String getSavedMultiNumIcon(Context context, int id) {
        return PreferenceUtil.getString(context, "Gift", "gift_multi_num_icon_" + id, "");
    }

    private static void saveMultiNumIcon(Context context, int id, String url) {
        PreferenceUtil.putString(context, "Gift", "gift_multi_num_icon_" + id, url);
    }
}
