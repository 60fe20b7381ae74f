/*
 * Parses the broadcast permission check response into flags and data for starting a live show.
 * These cover the permission, guess, QR scan and accompany switches, authentication state,
 * carousels and the end-of-live share background. Integer switches become true only when they
 * equal 1. Each nested block is read only when it has the expected JSON shape, so a wrong shape
 * leaves that part at its default or earlier value. Fields are never reset, so a reused observer
 * keeps old values for keys the latest response omits.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.Carousel;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开播验权 Observer
 *
 */
public class LiveCheckObserver extends SDKBaseObserver {

    /**
     * 主播是否有开播权限
     */
    private boolean hasPermission = false;

    /**
     * 手机认证状态
     */
    private int phoneStatus = -1;

    /**
     * 身份认证状态
     */
    private int idNumberStatus = -1;

    /**
     * 主播年龄是否合法
     */
    private boolean adult = false;

    private String authMessage;

    private String anchorLicense;

    private boolean showGuess;

    private List<Carousel> carouselData;

    private Carousel topCarousel;

    private boolean showQrcodeScan;

    private boolean showAccompany;

    private String liveEndBgImageUrl;

    private String liveEndBgImageMd5;

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject resultJsonObj)
            throws JsonParseException {
        super.parseResponseData(resultJsonObj);

        // Only exactly 1 grants permission: 1 gives true, while 0, 2 or a missing key give false.
        hasPermission = GsonUtil.optInt(resultJsonObj, "tv_priv", 0)==1;

        // "guess_show" is read as a boolean, unlike the integer switches around it.
        showGuess = GsonUtil.optBoolean(resultJsonObj, "guess_show");

        showQrcodeScan = GsonUtil.optInt(resultJsonObj, "tv_scan", 0)==1;

        showAccompany = GsonUtil.optInt(resultJsonObj, "accompany_show", 0)==1;

        // Without an object-typed "auth_info", both statuses stay -1, so isAuthSuccess returns
        // false.
        if (resultJsonObj.has("auth_info")
                && resultJsonObj.get("auth_info").isJsonObject()) {
            JsonObject authJsonObj = resultJsonObj.getAsJsonObject("auth_info");

            phoneStatus = GsonUtil.optInt(authJsonObj, "phone", -1);

            idNumberStatus = GsonUtil.optInt(authJsonObj, "id_number", -1);

            adult = GsonUtil.optBoolean(authJsonObj, "adult", false);

            authMessage = GsonUtil.optString(authJsonObj, "message");

            anchorLicense = GsonUtil.optString(authJsonObj, "license");
        }

        if (resultJsonObj.has("tv_play_carousel")
                && resultJsonObj.get("tv_play_carousel").isJsonObject()) {
            JsonObject carouselObj = resultJsonObj.getAsJsonObject("tv_play_carousel");
            // The carousel list needs "data" to be an array, whereas the top carousel below needs
            // it to be a single object.
            if (carouselObj.has("data") && carouselObj.get("data").isJsonArray()) {
                carouselData = mGson.fromJson(carouselObj.get("data"),
                        new TypeToken<ArrayList<Carousel>>() {
                        }.getType());
            }
        }

        if (resultJsonObj.has("tv_play_top_carousel")
                && resultJsonObj.get("tv_play_top_carousel").isJsonObject()) {
            JsonObject carouselObj = resultJsonObj.getAsJsonObject("tv_play_top_carousel");
            if (carouselObj.has("data") && carouselObj.get("data").isJsonObject()) {
                topCarousel = mGson.fromJson(carouselObj.get("data"),
                        new TypeToken<Carousel>() {
                        }.getType());
            }
        }

        // The "bg_share_pic" URL and "bg_share_pic_md5" are read independently, so either can be
        // set without the other.
        if (resultJsonObj.has("bg_share_pic")) {
            liveEndBgImageUrl = resultJsonObj.get("bg_share_pic").getAsString();
        }

        if (resultJsonObj.has("bg_share_pic_md5")) {
            liveEndBgImageMd5 = resultJsonObj.get("bg_share_pic_md5").getAsString();
        }
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public boolean isAuthSuccess() {
        // Both statuses must be exactly 1, so phone 1 with an id number status of 0 or -1 gives
        // false.
        return idNumberStatus == 1 && phoneStatus == 1;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getAnchorLicense() {
        return anchorLicense;
    }

    public String getAuthMessage() {
        return authMessage;
    }

    public boolean isShowGuess() {
        return showGuess;
    }

    public List<Carousel> getCarouselData() {
        return carouselData;
    }

    public Carousel getTopCarousel() {
        return topCarousel;
    }

    public boolean isShowQrcodeScan() {
        return showQrcodeScan;
    }

    public boolean isShowAccompany() {
        return showAccompany;
    }

    public String getLiveEndBgImageUrl() {
        return liveEndBgImageUrl;
    }

    public String getLiveEndBgImageMd5() {
        return liveEndBgImageMd5;
    }
}
