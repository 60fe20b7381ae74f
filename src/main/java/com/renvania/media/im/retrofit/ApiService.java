/*
 * Declares the app's HTTP endpoints as a Retrofit interface, with each relative path resolved
 * against the base URL of the Retrofit instance that creates it. Every method returns an RxJava
 * Observable, so nothing is sent until it is subscribed, and each subscription sends a new
 * request. Nearly all methods wrap the reply in BaseResponse; download alone returns the raw
 * ResponseBody so it can be streamed. The annotations pick the encoding: Query and QueryMap add
 * URL parameters, Field and FieldMap send a form body under FormUrlEncoded, and Part sends a
 * multipart upload.
 */
package com.renvania.media.im.retrofit;

import com.renvania.framework.http.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation at runtime; DownloadHelper reaches it through
 * LiveManager.getInstance().getApiService().
 */
public interface ApiService {

    /**
     * The order of the POST and FormUrlEncoded annotations does not matter; each map entry becomes
     * a form field, and Retrofit rejects a map with a null key or value.
     */
    @POST("login-sdk.html")
    @FormUrlEncoded
    Observable<BaseResponse> loginRenvaNia(@FieldMap Map<String, String> stringStringMap);

    /**
     * 再次校验登录状态
     */
    @POST("login-check.html")
    Observable<BaseResponse> loginCheck();

    @GET("payGift-detail.html")
    Observable<BaseResponse> getRechargeEntranceConfig();

    @GET("payGift.html")
    Observable<BaseResponse> getRechargeActiveConfig();

    /**
     * Each map entry is added as a query parameter and URL-encoded by Retrofit; a null key or
     * value makes Retrofit throw instead of sending the request.
     */
    @GET("tvPlay.html")
    Observable<BaseResponse> getLiveInfo(@QueryMap Map<String, String> map);

    /**
     * Retrofit leaves a null startKey out of the URL altogether rather than sending an empty
     * value.
     */
    @GET("tvList.html")
    Observable<BaseResponse> getLiveList(@Query("startKey") String startKey);

    @GET("adSense-game.html")
    Observable<BaseResponse> getAdSenseGame(@QueryMap Map<String, String> params);

    /**
     * With no path in GET, the Url argument supplies the full address at call time, and an
     * absolute URL replaces the base URL. Streaming keeps the body out of memory, so the body must
     * be read off the main thread and closed after use. A null range sends no Range header, which
     * asks for the whole file.
     */
    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url, @Header("Range") String range);

    @GET("user-channel.html")
    Observable<BaseResponse> getIMInfo(@Query("anchor_uid") String uid);

    @GET("socket-isLive.html")
    Observable<BaseResponse> checkSocketIsLive(@Query("anchor_uid") String anchor_uid);

    @GET("user-standby.html")
    Observable<BaseResponse> getStandbyIMServer();

    @GET("face-list.html")
    Observable<BaseResponse> getFaceList();

    @FormUrlEncoded
    @POST("chat-msg.html")
    Observable<BaseResponse> sendChatMsg(@FieldMap Map<String, String> params);

    /**
     * The second argument is sent as the anchor_uid form field, whatever its parameter name.
     */
    @FormUrlEncoded
    @POST("tvUser-tab.html")
    Observable<BaseResponse> getChatStylePane(@Field("type") int type, @Field("anchor_uid") String details);

    @FormUrlEncoded
    @POST("tvUser-dmSet.html")
    Observable<BaseResponse> setChatStyle(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvReward-give.html")
    Observable<BaseResponse> sendGift(@FieldMap Map<String, String> params);

    /**
     * The version string goes out as the query parameter ver.
     */
    @GET("level-step.html")
    Observable<BaseResponse> getResourceZip(@Query("ver") String version);

    @GET("tvPlay-playTab.html")
    Observable<BaseResponse> getLiveActiveCollect(@QueryMap Map<String, String> params);

    @GET("tvRoom-notice.html")
    Observable<BaseResponse> getLiveAttention();

    @GET("feed-anchorList.html")
    Observable<BaseResponse> getDynamicList(@QueryMap Map<String, String> params);

    /**
     * The int push_id is sent as its decimal text; the push_id endpoints that follow work the same
     * way.
     */
    @GET("tvPlay-pushRes.html")
    Observable<BaseResponse> getLiveResult(@Query("push_id") int push_id);

    /**
     * room_ids is passed through as one query value, so any list must already be combined into a
     * single string by the caller.
     */
    @GET("tvList-overRec.html")
    Observable<BaseResponse> getLiveEndRecommend(@Query("room_ids") String room_ids, @Query("push_id") int push_id);

    @FormUrlEncoded
    @POST("tvRoom-push.html")
    Observable<BaseResponse> getLivePush(@FieldMap Map<String, String> params);

    @GET("tvPlay-livingState.html")
    Observable<BaseResponse> getLiveState(@QueryMap Map<String, String> params);

    @GET("home-getConfig.html")
    Observable<BaseResponse> getConfig(@Query("apkName") String apkName, @Query("appVersion") String appVersion);

    @FormUrlEncoded
    @POST("tvGuardian-editBadge.html")
    Observable<BaseResponse> editBadge(@FieldMap Map<String, String> params);

    @GET("tvGuardian-myBadge.html")
    Observable<BaseResponse> getBadgeModify(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvGuardian-preBadge.html")
    Observable<BaseResponse> previewBadge(@FieldMap Map<String, String> params);

    /**
     * Shares its path with disuseBadge; the two calls differ only in the extra detach field.
     */
    @FormUrlEncoded
    @POST("tvGuardian-useBadge.html")
    Observable<BaseResponse> useBadge(@Field("anchor_uid") String anchor_uid);

    /**
     * Same endpoint as useBadge, but the form also carries the int detach field.
     */
    @FormUrlEncoded
    @POST("tvGuardian-useBadge.html")
    Observable<BaseResponse> disuseBadge(@Field("anchor_uid") String uid, @Field("detach") int detach);

    @FormUrlEncoded
    @POST("tvGuardian-buy.html")
    Observable<BaseResponse> guardianBuy(@FieldMap Map<String, String> params);

    /**
     * Both adding and removing a room manager use GET, so their parameters travel in the URL
     * rather than in a body.
     */
    @GET("tvManager-add.html")
    Observable<BaseResponse> addRoomManager(@QueryMap Map<String, String> params);

    @GET("tvManager-cancel.html")
    Observable<BaseResponse> removeRoomManager(@Query("manager_uid") String manager_uid);

    @FormUrlEncoded
    @POST("tvManager-ban.html")
    Observable<BaseResponse> forbidUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvManager-cancelBan.html")
    Observable<BaseResponse> cancelForbidUser(@FieldMap Map<String, String> params);

    @GET("tvManager-typeSetting.html")
    Observable<BaseResponse> getForbidInfo();

    @GET("tvReport.html")
    Observable<BaseResponse> report(@QueryMap Map<String, String> params);

    @GET("tvGuardian-myList.html")
    Observable<BaseResponse> getMyGuardianAnchor();

    /**
     * Sends the same anchorUid and apkName pair of query parameters as getLiveRemindStatus.
     */
    @GET("tvRemind-add.html")
    Observable<BaseResponse> addLiveRemind(@Query("anchorUid") String anchorUid, @Query("apkName") String apkName);

    @GET("tvRemind-status.html")
    Observable<BaseResponse> switchLiveRemind(@QueryMap Map<String, String> params);

    @GET("tvRemind-isSet.html")
    Observable<BaseResponse> getLiveRemindStatus(@Query("anchorUid") String anchorUid, @Query("apkName") String apkName);

    @GET("dC-pushRank.html")
    Observable<BaseResponse> getLiveContributionData(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvPlay-join.html")
    Observable<BaseResponse> joinLive(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvPlay-leave.html")
    Observable<BaseResponse> leaveLive(@FieldMap Map<String, String> params);

    @GET("tvPlay-manualStop.html")
    Observable<BaseResponse> stopLive(@Query("push_id") int push_id);

    @GET("tvGame-rec.html")
    Observable<BaseResponse> getLiveHotGame();

    @GET("tvGame-preg.html")
    Observable<BaseResponse> searchLiveGame(@Query("word") String word);

    @FormUrlEncoded
    @POST("tvPlay-mountFilter.html")
    Observable<BaseResponse> checkTextFilterWord(@Field("word") String word);

    @GET("tvPlay-bitrate.html")
    Observable<BaseResponse> getLiveQuality();

    @GET("tvRoom-pushIp.html")
    Observable<BaseResponse> getPushMode();

    @GET("tvPlay-carryPoint.html")
    Observable<BaseResponse> getCarryPoint(@QueryMap Map<String, String> query);

    @GET("tvPlay-wapShare.html")
    Observable<BaseResponse> getLiveShare(@Query("push_id") int push_id);

    @GET("tvGuardian-rankList.html")
    Observable<BaseResponse> getGuardianRank(@QueryMap Map<String, String> params);

    @GET("tvReward-uk.html")
    Observable<BaseResponse> getContributionRank(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvPlay-clientPushLog.html")
    Observable<BaseResponse> sendPushLog(@FieldMap Map<String, String> params);

    @GET("tvLog-time.html")
    Observable<BaseResponse> logIMConnectTime(@QueryMap Map<String, String> params);

    @GET("tvLog-net.html")
    Observable<BaseResponse> logIMDisconnect(@QueryMap Map<String, String> params);

    @GET("tvLog-send.html")
    Observable<BaseResponse> logSendMsgError(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvLog-connect.html")
    Observable<BaseResponse> uploadConnectLog(@FieldMap Map<String, String> params);

    @GET("network.html")
    Observable<BaseResponse> getNetworkDiagnose();

    @GET("draw-enterConfig.html")
    Observable<BaseResponse> getLotteryDrawConfig(@Query("platform") int platform);

    @GET("groupCome-pushGroupComeIng.html")
    Observable<BaseResponse> getAssembleList(@Query("push_id") int push_id);

    @GET("groupCome-GroupComeNew.html")
    Observable<BaseResponse> getAssembleInfo(@Query("push_id") int push_id);

    @GET("groupCome-pushingGcOrder.html")
    Observable<BaseResponse> getAssembleRankList(@Query("push_id") int push_id);

    /**
     * Sends push_id and gc_id as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("groupCome-joinGc.html")
    Observable<BaseResponse> jionAssemble(@Field("push_id") int push_id, @Field("gc_id") String gc_id);

    @GET("auth-get.html")
    Observable<BaseResponse> getAuthInfo(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("auth-add.html")
    Observable<BaseResponse> authAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth-sms.html")
    Observable<BaseResponse> sendCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth-consumeCodeCheck.html")
    Observable<BaseResponse> checkAuthCaptcha(@FieldMap Map<String, String> params);

    @GET("auth-consumeCodeGet.html")
    Observable<BaseResponse> getAuthCaptcha();

    @FormUrlEncoded
    @POST("auth-modify.html")
    Observable<BaseResponse> unbindPhoneCertification(@FieldMap Map<String, String> params);

    /**
     * Retrofit forbids a part name in the Part annotation for a MultipartBody.Part, so the
     * caller's Part must carry its own form name and file name.
     */
    @Multipart
    @POST("auth-img.html")
    Observable<BaseResponse> uploadAuthImg(@Part MultipartBody.Part file);

    /**
     * Works like uploadAuthImg: one caller-built MultipartBody.Part is the whole multipart body.
     */
    @Multipart
    @POST("accompany-img.html")
    Observable<BaseResponse> uploadAccompanyImg(@Part MultipartBody.Part file);

    @GET("tvGame-selected.html")
    Observable<BaseResponse> getYPGameId(@Query("game_id") int game_id);

    @GET("tvPlay-VipSeats.html")
    Observable<BaseResponse> getGuestList(@Query("push_id") int push_id);

    @GET("tvPlay-refreshVipSeats.html")
    Observable<BaseResponse> refreshGuestList(@Query("push_id") int push_id);

    /**
     * The ciphertext string is URL-encoded by Retrofit as a query value and sent unchanged
     * otherwise.
     */
    @GET("tvPlay-VipSeatsAsk.html")
    Observable<BaseResponse> askGuestOnline(@Query("ciphertext") String ciphertext);

    @GET("tvPlay-ad.html")
    Observable<BaseResponse> getLiveActive(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvPlay-paradrop.html")
    Observable<BaseResponse> getLiveAirDropGift(@Field("verify") String verify);

    @GET("tvPlay-paradropList.html")
    Observable<BaseResponse> getLiveAirDrop(@QueryMap Map<String, String> params);

    @GET("tvPlay-priv.html")
    Observable<BaseResponse> checkAnchorPermission();

    @GET("tvPlay-getTvLicense.html")
    Observable<BaseResponse> agreeAnchorLicense();

    @GET("accompany-square.html")
    Observable<BaseResponse> getAccompanySquare(@QueryMap Map<String, String> params);

    @GET("accompany-config.html")
    Observable<BaseResponse> getAccompanyConfig();

    @FormUrlEncoded
    @POST("accompany-order.html")
    Observable<BaseResponse> toAccompany(@Field("room_id") String uid);

    @FormUrlEncoded
    @POST("accompany-delay.html")
    Observable<BaseResponse> delayAccompanyUser(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("accompany-invite.html")
    Observable<BaseResponse> confirmAccompanyUser(@Field("order_id") String order_id);

    /**
     * Shares its path with cancelAccompanyOrder; the server sees only the map contents, so the two
     * calls differ only in what each caller puts in them.
     */
    @FormUrlEncoded
    @POST("accompany-cancel.html")
    Observable<BaseResponse> cancelAccompanyUser(@FieldMap Map<String, String> params);

  // 订单退款
    @FormUrlEncoded
   @POST("accompany-applyRefund.html")
   Observable<BaseResponse> accompanyApplyRefund(@FieldMap Map<String, String> params);


  // 退款详情
    @FormUrlEncoded
   @POST("accompany-refundDetail.html")
   Observable<BaseResponse> getAccompanyRefundDetail(@Field("order_id") String orderId);


  // 主播 同意退款
    @FormUrlEncoded
   @POST("accompany-agreeRefund.html")
   Observable<BaseResponse> agreeAccompanyRefund(@Field("order_id") String orderId);

   // 主播 拒绝退款
    @FormUrlEncoded
   @POST("accompany-reply.html")
   Observable<BaseResponse> accompanyAnchorRefund(@FieldMap Map<String, String> params);

    /**
     * Same path as cancelAccompanyUser.
     */
    @FormUrlEncoded
    @POST("accompany-cancel.html")
    Observable<BaseResponse> cancelAccompanyOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("accompany-confirm.html")
    Observable<BaseResponse> finishAccompanyOrder(@Field("room_id") String room_id);

    /**
     * Shares its path with saveAccompanyGameInfo; the caller's map alone decides what gets saved.
     */
    @FormUrlEncoded
    @POST("accompany-saveGame.html")
    Observable<BaseResponse> saveAccompanyUserInfo(@FieldMap Map<String, String> params);

    /**
     * Same path as saveAccompanyUserInfo.
     */
    @FormUrlEncoded
    @POST("accompany-saveGame.html")
    Observable<BaseResponse> saveAccompanyGameInfo(@FieldMap Map<String, String> params);


    /**
     * Fetches data with a POST whose only form field is room_id.
     */
    @FormUrlEncoded
    @POST("accompany-roomInfo.html")
    Observable<BaseResponse> getAccompanyInfo(@Field("room_id") String room_id);


    @GET("push-bindSafeId.html")
    Observable<BaseResponse> bindSafeId(@QueryMap Map<String, String> params);

    @GET("tvReport-rules.html")
    Observable<BaseResponse> getReportInfo();

    /**
     * otherUids is passed as one query value next to apkName.
     */
    @GET("follow-relation.html")
    Observable<BaseResponse> getFollowRelation(@Query("otherUids") String otherUids,@Query("apkName") String apkName);

    /**
     * The path is sent exactly as written here, including its capital first letter.
     */
    @GET("Follow-followAndRemind.html")
    Observable<BaseResponse> addFollow(@QueryMap Map<String,String> params);


    @GET("Follow-unfollow.html")
    Observable<BaseResponse> cancelFollow(@Query("follow_uid") String follow_uid,@Query("apkName") String apkName);

    @GET("tvPlay-saveBitrate.html")
    Observable<BaseResponse> changeLiveBitrate(@Query("key") String key);

    @FormUrlEncoded
    @POST("level.html")
    Observable<BaseResponse> uploadExperience(@FieldMap Map<String, String> params);

    @GET("tvPage-deviceCheck.html")
    Observable<BaseResponse> checkLiveDevice(@QueryMap Map<String, String> params);

    @GET("prise-add.html")
    Observable<BaseResponse> addVideoPaidou(@QueryMap Map<String, String> params);


    @GET("accompany-queue.html")
    Observable<BaseResponse> getAccompanyQueue();

    @GET("accompany-queueHistory.html")
    Observable<BaseResponse> getAccompanyHistory(@QueryMap Map<String, String> params);

    /**
     * Sends the int status as a form field; the order of the annotations does not matter.
     */
    @POST("accompany-drive.html")
    @FormUrlEncoded
    Observable<BaseResponse> changeAccompanyStatus(@Field("status") int status);

    @GET("group-warShow.html")
    Observable<BaseResponse> getGuildWarShow();

    @GET("tvGame-record.html")
    Observable<BaseResponse> getFeedbackGame(@Query("game_name") String game_name);

    @GET("tvGuardian-openLog.html")
    Observable<BaseResponse> getGuardianLog(@QueryMap Map<String, String> params);

    @GET("tvGuardian-task.html")
    Observable<BaseResponse> getGuardianTask();

    @GET("tvGuardian-loseList.html")
    Observable<BaseResponse> getGuardianLost(@QueryMap Map<String, String> params);

    /**
     * A POST whose form carries the caller's map; nothing in this declaration limits what that map
     * holds.
     */
    @FormUrlEncoded
    @POST("accompany-log2.html")
    Observable<BaseResponse> getAccompanyRecord(@FieldMap Map<String, String> params);

    @GET("tvReward-showHb.html")
    Observable<BaseResponse> getHebiNum(@QueryMap Map<String, String> map);

    @GET("tvReward-list.html")
    Observable<BaseResponse> getGiftList(@QueryMap Map<String, String> map);

    @GET("tvReward-package.html")
    Observable<BaseResponse> getGiftPackage(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("tvReward-usePackage.html")
    Observable<BaseResponse> sendPackageGift(@FieldMap Map<String, String> params);

    @GET("tvReward-sunshineSetting.html")
    Observable<BaseResponse> getSunshineSetting();

    @FormUrlEncoded
    @POST("tvReward-SunshineGet.html")
    Observable<BaseResponse> getSunshineProfit(@Field("room_id") String room_id);

    @GET("tvReward-sunshineBoom.html")
    Observable<BaseResponse> sunshineBoom();

    @FormUrlEncoded
    @POST("tvReward-useSunshineGet.html")
    Observable<BaseResponse> feedbackSunshineProfit(@FieldMap Map<String, String> params);

    @GET("tvGuardian-managePage.html")
    Observable<BaseResponse> getGuardianManager(@QueryMap Map<String, String> params);

    @GET("tvGuardian-cardList.html")
    Observable<BaseResponse> getGuardianCard(@QueryMap Map<String, String> params);


    //排行榜
    @GET("tvReward-sunshineRank.html")
    Observable<BaseResponse> getSunshineRank(@QueryMap Map<String, String> params);

    @GET("tvGuardian-relation.html")
    Observable<BaseResponse> getGuardianRelation(@Query("anchor_uid") String anchor_uid);

    @GET("tvGuardian-earning.html")
    Observable<BaseResponse> getGuardianProfitHistory(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("tvManager-relate.html")
    Observable<BaseResponse> getUserInfo(@FieldMap Map<String, String> params);

    /**
     * Sends the edit as a GET, so every entry in the map goes into the URL.
     */
    @GET("tvGame-livingEdit.html")
    Observable<BaseResponse> editLiving(@QueryMap Map<String, String> params);
}
