/*
 * Builds and sends content shares. getPlatformList picks share-board entries from feature switches
 * and a source type, and enterActivity opens ShareBoardActivity with a ShareEntity. shareToThird
 * then takes the chosen platform key and the entity's share type and starts a Umeng ShareAction,
 * opens the in-app chat picker, or copies the link. The callback from initListener shows and hides
 * the caller's progress dialog, posts the outcome on the default EventBus and reports successful
 * shares. Converters build a ShareEntity from SDK Dynamic, LiveShareInfo and Video objects, and
 * two thin wrappers pass activity results to the Umeng API and release it.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.share.ChatShareActivity;
import com.m4399.renvania.controllers.share.ShareBoardActivity;
import com.m4399.renvania.entity.DynamicCommentItem;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.ShareBoardEntity;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.SwitchManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.ScreenshotShareInfo;
import com.renvania.media.im.event.WebViewEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类。
 */
public class ShareUtil {

    /**
     * Display labels for the share board. anchorScreenshotShare also switches on some of these
     * labels rather than on the platform keys below.
     */
    public static final String SINA_NAME = "微博";
    public static final String WEIXIN_NAME = "微信";
    public static final String WEIXIN_CIRCLE_NAME = "朋友圈";
    public static final String QQ_NAME = "QQ";
    public static final String QZONE_NAME = "QQ空间";
    public static final String RENVANIA_NAME = "游拍动态";
    public static final String GAMECENTER_NAME = "游戏盒动态";
    public static final String CHAT_NAME = "站内分享";
    public static final String GUILD_NAME = "公会";
    public static final String URL_NAME = "复制链接";

    /**
     * Platform keys stored in ShareBoardEntity.shareType and matched by getShareBoardEntity and
     * shareToThird; getPlatformName also maps numeric codes onto these.
     */
    public static final String SINA = "sina";
    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_CIRCLE = "weixincircle";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String RENVANIA = "renvania";
    public static final String GAMECENTER = "gamecenter";
    public static final String CHAT = "chat";
    public static final String GUILD = "guild";
    public static final String URL = "url";

    /**
     * Returned by getPlatformName when the code is null, empty or not one of the known numeric
     * codes.
     */
    public static final String PLATFORM_ERROR = "error";

    /**
     * Drawable resource ids, one per platform key, copied into ShareBoardEntity.shareIcon.
     */
    public static final int SINA_ICON = R.drawable.m4399_png_share_sina;
    public static final int WEIXIN_ICON = R.drawable.m4399_png_share_wx;
    public static final int WEIXIN_CIRCLE_ICON = R.drawable.m4399_png_share_wx_circle;
    public static final int QQ_ICON = R.drawable.m4399_png_share_qq;
    public static final int QZONE_ICON = R.drawable.m4399_png_share_qzone;
    public static final int RENVANIA_ICON = R.drawable.m4399_png_share_renvania;
    public static final int GAMECENTER_ICON = R.drawable.m4399_png_share_gamecenter;
    public static final int CHAT_ICON = R.drawable.m4399_png_share_chat;
    public static final int GUILD_ICON = R.drawable.m4399_png_share_guild;
    public static final int URL_ICON = R.drawable.m4399_png_share_url;

    /**
     * 进入分享activity
     */
    public static void enterActivity(Context context, ShareEntity shareEntity) {
        // A null entity returns quietly, so no board opens and no transition runs.
        if (shareEntity == null) {
            return;
        }

        // The entity is nested inside a Bundle under "shareEntity", and that Bundle is an extra
        // named "shareData". The receiving activity has to read both keys in that order.
        Intent intent = new Intent(context, ShareBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("shareEntity", shareEntity);
        intent.putExtra("shareData", bundle);
        // The context must be an Activity, because the cast after startActivity throws
        // ClassCastException for any other Context. The slide-in animation is set right after the
        // start call so that it applies to this transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_slide_in_bottom,
                R.anim.m4399_xml_anim_bottom_silent);
    }

    /**
     * 根据分享类型和开关创建分享平台列表。
     */
    public static List<ShareBoardEntity> getPlatformList(int sourceType) {
        // Entries are added in a fixed order: chat, guild, renvania, gamecenter, qq, qzone,
        // weixin, circle, sina, then url. With every switch on, source type 2 gives 10 entries,
        // source type 3 gives 6 and source type 1 gives 8.
        List<ShareBoardEntity> list = new ArrayList<>();

        // Source type 3 leaves out the chat and guild entries even when their switches are on.
        if (SwitchManager.getInstance().isSwitchEnabled("share_chat") && (sourceType != 3)) {
            list.add(getShareBoardEntity(CHAT));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_guild") && (sourceType != 3)) {
            list.add(getShareBoardEntity(GUILD));
        }
        // The renvania and gamecenter entries appear only for source type 2, and only when their
        // switch is on.
        if (SwitchManager.getInstance().isSwitchEnabled("share_renvania")
                && (sourceType == 2)) {
            list.add(getShareBoardEntity(RENVANIA));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_gamecenter")
                && sourceType == 2) {
            list.add(getShareBoardEntity(GAMECENTER));
        }
        // The five third-party platforms depend only on their own switches, whatever the source
        // type.
        if (SwitchManager.getInstance().isSwitchEnabled("share_qq")) {
            list.add(getShareBoardEntity(QQ));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_qzone")) {
            list.add(getShareBoardEntity(QZONE));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_wx")) {
            list.add(getShareBoardEntity(WEIXIN));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_circle")) {
            list.add(getShareBoardEntity(WEIXIN_CIRCLE));
        }
        if (SwitchManager.getInstance().isSwitchEnabled("share_sina")) {
            list.add(getShareBoardEntity(SINA));
        }
        // The copy-link entry is added without checking any switch, so the list always has at
        // least one entry and url is always last.
        list.add(getShareBoardEntity(URL));

        return list;
    }

    /**
     * shareactivity可选择列表的实体
     *
     * @return ShareBoardEntity
     */
    public static ShareBoardEntity getShareBoardEntity(String type) {
        // The key is compared with equals, so the constants match by value. An unknown key returns
        // an entity whose type, name and icon are left unset, and a null key throws
        // NullPointerException in the String switch.
        ShareBoardEntity shareBoardEntity = new ShareBoardEntity();
        switch (type) {
            case CHAT:
                shareBoardEntity.shareType = CHAT;
                shareBoardEntity.shareName = CHAT_NAME;
                shareBoardEntity.shareIcon = CHAT_ICON;
                break;
            case GUILD:
                shareBoardEntity.shareType = GUILD;
                shareBoardEntity.shareName = GUILD_NAME;
                shareBoardEntity.shareIcon = GUILD_ICON;
                break;
            case WEIXIN:
                shareBoardEntity.shareType = WEIXIN;
                shareBoardEntity.shareName = WEIXIN_NAME;
                shareBoardEntity.shareIcon = WEIXIN_ICON;
                break;
            case WEIXIN_CIRCLE:
                shareBoardEntity.shareType = WEIXIN_CIRCLE;
                shareBoardEntity.shareName = WEIXIN_CIRCLE_NAME;
                shareBoardEntity.shareIcon = WEIXIN_CIRCLE_ICON;
                break;
            case QQ:
                shareBoardEntity.shareType = QQ;
                shareBoardEntity.shareName = QQ_NAME;
                shareBoardEntity.shareIcon = QQ_ICON;
                break;
            case QZONE:
                shareBoardEntity.shareType = QZONE;
                shareBoardEntity.shareName = QZONE_NAME;
                shareBoardEntity.shareIcon = QZONE_ICON;
                break;
            case SINA:
                shareBoardEntity.shareType = SINA;
                shareBoardEntity.shareName = SINA_NAME;
                shareBoardEntity.shareIcon = SINA_ICON;
                break;
            case RENVANIA:
                shareBoardEntity.shareType = RENVANIA;
                shareBoardEntity.shareName = RENVANIA_NAME;
                shareBoardEntity.shareIcon = RENVANIA_ICON;
                break;
            case GAMECENTER:
                shareBoardEntity.shareType = GAMECENTER;
                shareBoardEntity.shareName = GAMECENTER_NAME;
                shareBoardEntity.shareIcon = GAMECENTER_ICON;
                break;
            case URL:
                shareBoardEntity.shareType = URL;
                shareBoardEntity.shareName = URL_NAME;
                shareBoardEntity.shareIcon = URL_ICON;
                break;
        }

        return shareBoardEntity;
    }

    /**
     * 友盟sdk封装的分享
     */
    public static void shareToThird(final Activity shareActivity, final ShareEntity shareEntity, String platform,
                                    final UMShareListener listener) {
        // shareEntity must be non-null, because its share type is read before anything else. Each
        // branch below picks the media kind from this value: type 3 builds an image, type 0 builds
        // a web link, and the other types build a video.
        int shareType = shareEntity.getShareType();
        // A null platform throws NullPointerException in the String switch. A key with no case
        // here returns without sharing anything and without calling the listener.
        switch (platform) {
            case SINA:
                // For Weibo with type 3, getImageData may return null when the thumb is missing or
                // cannot be decoded, and the null is passed to withMedia as it is.
                if (shareType == 3) {
                    UMImage imageData = getImageData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(imageData)
                            .setCallback(listener).share();
                } else if (shareType == 0) {
                    // For type 0, Weibo gets plain text plus the thumb image instead of a web
                    // card, with the link added to the end of the text. For example, content "hi"
                    // and URL "u" give the text "hi u".
                    UMImage imageData = new UMImage(shareActivity, shareEntity.getThumb());
                    String title = shareEntity.getContent() + " " + shareEntity.getShareUrl();
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.SINA).withText(title)
                            .withMedia(imageData).setCallback(listener).share();
                } else {
                    // For other types, Weibo gets the content text and the thumb image, without
                    // the URL.
                    UMImage imageData = new UMImage(shareActivity, shareEntity.getThumb());
                    String text = shareEntity.getContent();
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.SINA).withText(text)
                            .withMedia(imageData).setCallback(listener).share();
                }
                break;
            case WEIXIN:
                // WeChat follows the common split: type 3 sends an image, type 0 a web card, and
                // any other value a video card built from the share URL.
                if (shareType == 3) {
                    UMImage imageData = getImageData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(imageData)
                            .setCallback(listener).share();

                } else if (shareType == 0) {
                    UMWeb webData = getWebData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webData)
                            .setCallback(listener).share();
                } else {
                    UMVideo videoData = getVideoData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(videoData)
                            .setCallback(listener).share();
                }
                break;
            case WEIXIN_CIRCLE:
                // The Moments branch checks the types 3, 0, 2 and 1 one by one. Any other share
                // type shares nothing and does not call the listener.
                if (shareType == 3) {
                    UMImage imageData = getImageData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(imageData)
                            .setCallback(listener).share();

                } else if (shareType == 0) {
                    UMWeb webData = getWebData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webData)
                            .setCallback(listener).share();
                } else if (shareType == 2) {
                    UMVideo videoData = getVideoData(shareActivity, shareEntity);
                    // For type 2, Moments replaces the video title with the author in corner
                    // brackets before the title. For example, author "A" and title "T" give
                    // "【A】T".
                    videoData.setTitle("【" + shareEntity.getAuthor() + "】" + shareEntity.getTitle());
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(videoData)
                            .setCallback(listener).share();
                } else if (shareType == 1) {
                    // Type 1 on Moments keeps the title that getVideoData takes from the entity.
                    UMVideo videoData = getVideoData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(videoData)
                            .setCallback(listener).share();
                }

                break;
            case QQ:
                // QQ uses the same split as WeChat: image for type 3, web card for type 0, video
                // for every other type.
                if (shareType == 3) {
                    UMImage imageData = getImageData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(imageData)
                            .setCallback(listener).share();

                } else if (shareType == 0) {
                    UMWeb webData = getWebData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(webData)
                            .setCallback(listener).share();
                } else {
                    UMVideo videoData = getVideoData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(videoData).setCallback(listener)
                            .share();
                }
                break;
            case QZONE:
                // Qzone also uses the image, web or video split, with the same null-image caveat
                // for type 3.
                if (shareType == 3) {
                    UMImage imageData = getImageData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(imageData)
                            .setCallback(listener).share();

                } else if (shareType == 0) {
                    UMWeb webData = getWebData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(webData)
                            .setCallback(listener).share();
                } else {
                    UMVideo videoData = getVideoData(shareActivity, shareEntity);
                    new ShareAction(shareActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(videoData)
                            .setCallback(listener).share();
                }
                break;
            // The GUILD, RENVANIA and GAMECENTER keys match no case here, so this method does
            // nothing for them.
            case CHAT:
                // 分享私聊选择页面
                ChatShareActivity.start(shareActivity, shareEntity);
                break;
            // If the share URL is null or empty, the clipboard is left unchanged and no toast is
            // shown. The listener is never called for this key or for chat.
            case URL:
                // 拷贝链接
                if (!StringUtil.isNullOrEmpty(shareEntity.getShareUrl())) {
                    ClipboardUtil.copyToClipboard(shareEntity.getShareUrl());
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "复制成功");
                }
                break;
        }
    }

    /**
     * 初始化分享回调
     */
    public static UMShareListener initListener(final Activity shareActivity, final ShareEntity shareEntity) {
        // Every callback first checks that the activity is still alive. After it is destroyed, a
        // callback does nothing: no dialog change, no events, no toast and no report.
        UMShareListener listener = new UMShareListener() {

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                // Cancel, error and success each hide the progress dialog, even for platforms
                // where onStart never showed it. The dialog is only touched when the activity
                // extends BaseActivity.
                if (!ActivityUtil.isActivityDestroyed(shareActivity)) {
                    if (shareActivity instanceof BaseActivity)
                        ((BaseActivity) shareActivity).hideProgressDialog();
                    // Each outcome is posted twice with the same key, once as EventMessage and
                    // once as WebViewEvent, so that subscribers of either type hear about it.
                    EventBus.getDefault().post(new EventMessage("shareCancel"));
                    EventBus.getDefault().post(new WebViewEvent("shareCancel"));
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享取消！");
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (!ActivityUtil.isActivityDestroyed(shareActivity)) {
                    if (shareActivity instanceof BaseActivity)
                        ((BaseActivity) shareActivity).hideProgressDialog();
                    EventBus.getDefault().post(new EventMessage("shareError"));
                    EventBus.getDefault().post(new WebViewEvent("shareError"));
                    String text = "分享失败！";
                    // The default failure text is replaced only when the throwable's message
                    // contains the not-installed phrase. A null throwable or a null message keeps
                    // the default.
                    if (t != null && t.getMessage() != null && t.getMessage().contains("没有安装应用")) {
                        text = "未安装应用程序";
                    }
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), text);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA arg0) {
                if (!ActivityUtil.isActivityDestroyed(shareActivity)) {
                    if (shareActivity instanceof BaseActivity)
                        ((BaseActivity) shareActivity).hideProgressDialog();
                    // Only success reports back to the server, using the entity's share type and
                    // id and the platform enum's string form. shareEntity must therefore be
                    // non-null by the time a share succeeds.
                    EventBus.getDefault().post(new EventMessage("shareSuccess"));
                    EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享成功！");
                    // 上报分享状态
                    ShareStatusReportUtil.reportShare(shareEntity.getShareType(), shareEntity.getShareId(),
                            arg0.toString());
                }

            }

            @Override
            public void onStart(SHARE_MEDIA media) {
                // Only Weibo, WeChat and Moments show the blocking dialog ("false" is passed as
                // the second argument). QQ and Qzone starts change nothing on screen.
                if (!ActivityUtil.isActivityDestroyed(shareActivity)) {
                    // 当分享微信、朋友圈、微博时，要播放转圈动画
                    if (media == SHARE_MEDIA.SINA || media == SHARE_MEDIA.WEIXIN
                            || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        // 显示加载动画
                        if (shareActivity instanceof BaseActivity)
                            ((BaseActivity) shareActivity).showProgressDialog("请稍后...", false);

                    }
                }
            }
        };
        return listener;
    }



    /**
     * 根据平台编号获取分享平台名称
     *
     * @param plat 平台编号
     * @return 平台名称，无法识别时为PLATFORM_ERROR
     */
    public static String getPlatformName(String plat) {
        // Worked example: "5" returns the key "sina", while "8" and "" both return "error".
        String shareName;
        // Numeric codes 1–7 map to platform keys. GUILD, RENVANIA and GAMECENTER have no code.
        if (StringUtil.isNullOrEmpty(plat)) {
            return ShareUtil.PLATFORM_ERROR;
        }
        switch (plat) {
            case "1":
                shareName = ShareUtil.QQ;
                break;
            case "2":
                shareName = ShareUtil.QZONE;
                break;
            case "3":
                shareName = ShareUtil.WEIXIN;
                break;
            case "4":
                shareName = ShareUtil.WEIXIN_CIRCLE;
                break;
            case "5":
                shareName = ShareUtil.SINA;
                break;
            case "6":
                shareName = ShareUtil.URL;
                break;
            case "7":
                shareName = ShareUtil.CHAT;
                break;
            default:
                shareName = ShareUtil.PLATFORM_ERROR;
                break;
        }
        return shareName;
    }

    /**
     * sdk获取到的Dynamic字段转游拍ShareEntity
     */
    public static ShareEntity SDKDynamicEntityToYPShareEntity(Dynamic dynamic) {
        // dynamic.getVideoId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise and the conversion stops there.
        Video video = new Video();
        video.setId(Integer.parseInt(dynamic.getVideoId()));
        video.setType(dynamic.getType());
        video.setPictureURL(dynamic.getVideoPicUrl());
        video.setVideoName(dynamic.getVideoTitle());
        video.setVideoPath(dynamic.getVideoPath());
        video.setDescription(dynamic.getDescription());
        video.setPaidouCount(dynamic.getPaidouCount());
        video.setCommentCount(dynamic.getCommentCount());
        video.setShareURL(dynamic.getShareURL());
        video.setReviewComment(dynamic.getDesc());
        video.setDynimicId(dynamic.getDynamicId());
        video.setShareContent(dynamic.getShareContent());
        video.setVideoStatus(dynamic.getVideoStatus());
        // 评论集合
        List<Dynamic.Comment> commentList = dynamic.getCommentList();
        // Only uid, content and nick are copied into each comment item. A null or empty comment
        // list leaves the video's comment list unset rather than setting it to an empty list.
        if (commentList != null && dynamic.getCommentList().size() > 0) {
            ArrayList<DynamicCommentItem> dynamicCommentItems = new ArrayList<DynamicCommentItem>();
            for (int i = 0; i < dynamic.getCommentList().size(); i++) {
                Dynamic.Comment comment = dynamic.getCommentList().get(i);
                DynamicCommentItem itemGame = new DynamicCommentItem();
                itemGame.setUid(comment.getUid());
                itemGame.setContent(comment.getContent());
                itemGame.setUserNick(comment.getNick());
                dynamicCommentItems.add(itemGame);
            }
            video.setDynamicCommentList(dynamicCommentItems);
        }

        //发布动态用户
        User userShare = new User();
        userShare.setId(dynamic.getShareUid());
        userShare.setUserNick(dynamic.getShareUserNick());
        userShare.setUserPhoto(dynamic.getShareUserPhoto());
        userShare.setCertificationType(dynamic.getShareUserCertificationType());
        // The anchor flag is true only when the SDK value is exactly 1. Any other number, such as
        // 0 or 2, gives false.
        userShare.setAnchor(dynamic.getShareUserAnchor() == 1);
        //视频作者
        User userAuthor = new User();
        userAuthor.setId(dynamic.getVideoAuthorUid());
        userAuthor.setUserNick(dynamic.getVideoAuthorNick());
        userAuthor.setUserPhoto(dynamic.getVideoAuthorPhoto());
        userAuthor.setCertificationType(dynamic.getVideoAuthorCertificationType());
        userAuthor.setAnchor(dynamic.getVideoAuthorAnchor() == 1);
        //游戏
        Game game = new Game();
        // The game object carries only its name. No other game field is taken from the Dynamic.
        game.setGameName(dynamic.getGameName());

        video.setUserShare(userShare);
        video.setUserAuthor(userAuthor);
        video.setGame(game);


        // videoToShareEntity reads the author's nick, so the author User has to be attached to the
        // video first. The steps above it are in the order that this call needs.
        ShareEntity shareEntity = videoToShareEntity(video);
        shareEntity.setShareVideo(video);
        // Share type 2 is set after the base conversion, because videoToShareEntity leaves the
        // type unset. The video itself is attached so that later steps can get at its full data.
        shareEntity.setShareType(2);
        return shareEntity;
    }

    /**
     * SDK的LiveShareInfo转游拍ShareEntity
     */
    public static ShareEntity SDKShareEntityToYPShareEntity(LiveShareInfo shareEntitySDK) {
        // The logo becomes the thumb and the push id becomes the share id. No share type is set
        // here, so callers that need one must set it on the result.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(shareEntitySDK.getTitle());
        shareEntity.setContent(shareEntitySDK.getContent());
        shareEntity.setThumb(shareEntitySDK.getLogo());
        shareEntity.setShareUrl(shareEntitySDK.getShareUrl());
        shareEntity.setAuthor(shareEntitySDK.getAuthor());
        shareEntity.setShareId(shareEntitySDK.getPushId());
        return shareEntity;
    }

    /**
     * 友盟截图分享方法
     */
    public static void anchorScreenshotShare(final Context context, final ScreenshotShareInfo shareInfo) {
        // The entity exists only to give the listener share type 3. No id is set on it, so the
        // success report carries no share id from this method.
        final ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareType(3);
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        final Activity shareActivity = (Activity) context;

        if (ActivityUtil.isActivityDestroyed(shareActivity)) {
            return;
        }
        // The listener is created before the bitmap check. A null bitmap therefore returns without
        // sharing and without calling any callback.
        UMShareListener listener = initListener(shareActivity, shareEntity);
        if (shareInfo.getBitmap() == null) {
            return;
        }
        UMImage imageData = new UMImage(shareActivity, shareInfo.getBitmap());
        // The switch compares display labels such as "QQ空间" or "微信", not the lowercase platform
        // keys. Any other label, Weibo's included, shares nothing, and a null label throws
        // NullPointerException.
        switch (shareInfo.getSharePlatform()) {
            //分享到QQ
            case ShareUtil.QQ_NAME:
                new ShareAction(shareActivity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(imageData)
                        .setCallback(listener).share();
                break;
            //分享至QZONE
            case ShareUtil.QZONE_NAME:
                new ShareAction(shareActivity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(imageData)
                        .setCallback(listener).share();
                break;
            //分享至微信
            case ShareUtil.WEIXIN_NAME:
                // Only the WeChat case gives the image a separate thumbnail, built from the same
                // bitmap.
                imageData.setThumb(new UMImage(shareActivity, shareInfo.getBitmap()));
                new ShareAction(shareActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(imageData)
                        .setCallback(listener).share();
                break;
            // 分享至微信朋友圈
            case ShareUtil.WEIXIN_CIRCLE_NAME:
                new ShareAction(shareActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(imageData)
                        .setCallback(listener).share();
                break;

        }
    }

    /**
     * 友盟activity返回方法
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the UMShareAPI instance obtained for this context, which
        // lets the SDK finish a share that went through another app.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 释放友盟sdk
     */
    public static void release(Context context) {
        // Releases the UMShareAPI instance obtained for this context. It is usually called when
        // the hosting screen goes away.
        UMShareAPI.get(context).release();
    }

    /**
     * 获取友盟分享视频的数据
     */
    public static UMVideo getVideoData(Context context, ShareEntity shareEntity) {
        // The share URL becomes the video link. A thumbnail is attached only when the entity has a
        // thumb; otherwise the card carries only title and description.
        UMVideo video = new UMVideo(shareEntity.getShareUrl());
        video.setTitle(shareEntity.getTitle());
        video.setDescription(shareEntity.getContent());
        if (shareEntity.getThumb() != null)
            video.setThumb(new UMImage(context, shareEntity.getThumb()));
        return video;
    }

    /**
     * 获取友盟分享链接的数据
     */
    public static UMWeb getWebData(Context context, ShareEntity shareEntity) {
        // Same shape as getVideoData, but builds a web link card, which shareToThird uses for
        // share type 0 on WeChat, Moments, QQ and Qzone.
        UMWeb web = new UMWeb(shareEntity.getShareUrl());
        web.setTitle(shareEntity.getTitle());
        web.setDescription(shareEntity.getContent());
        if (shareEntity.getThumb() != null)
            web.setThumb(new UMImage(context, shareEntity.getThumb()));
        return web;
    }

    /**
     * 获取友盟分享图片的数据
     */
    public static UMImage getImageData(Context context, ShareEntity shareEntity) {
        // Returns null when the thumb is null, when the picture type is not 0, 1 or 2, or when
        // decoding fails. Callers pass that null to the SDK unchanged.
        UMImage image = null;
        if (shareEntity.getThumb() != null) {
            // Picture type 0 decodes Base64 text, type 1 opens the thumb as a local file path, and
            // type 2 hands the thumb string to UMImage directly.
            switch (shareEntity.getPictureType()) {
                case 0:
                    // base64数据，可能带有"data:...,"前缀
                    byte[] decode = null;
                    try {
                        // When the text holds a comma, only the piece after the first comma is
                        // decoded. For example, "prefix,payload" decodes "payload", while "a,b,c"
                        // decodes only "b".
                        if (shareEntity.getThumb().contains(",")) {
                            decode = Base64.decode(shareEntity.getThumb().split(",")[1], Base64.DEFAULT);
                        } else {
                            decode = Base64.decode(shareEntity.getThumb(), Base64.DEFAULT);
                        }
                    } catch (Exception e) {
                        // Invalid Base64 and input such as "abc," end up here; the second one
                        // fails because split drops the trailing empty piece, leaving nothing at
                        // index 1. The failure is logged and the method goes on with no image.
                        e.printStackTrace();
                        decode = null;
                    }
                    if (decode != null) {
                        image = new UMImage(context, decode);
                    }
                    break;
                case 2:
                    image = new UMImage(context, shareEntity.getThumb());
                    break;
                case 1:
                    image = new UMImage(context, new File(shareEntity.getThumb()));
                    break;
            }
        }
        // Any image that was built uses itself as its own thumbnail.
        if (image != null) {
            image.setThumb(image);
        }
        return image;
    }

    /**
     * The video must have a non-null author, because the author's nick is read directly. The
     * numeric id becomes the string share id, so id 42 gives "42"; the share type is left for the
     * caller to set.
     */
    public static ShareEntity videoToShareEntity(Video video) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(video.getVideoName());
        shareEntity.setContent(video.getShareContent());
        shareEntity.setThumb(video.getPictureURL());
        shareEntity.setShareUrl(video.getShareURL());
        shareEntity.setAuthor(video.getUserAuthor().getUserNick());
        shareEntity.setShareId("" + video.getId());
        return shareEntity;
    }
}
