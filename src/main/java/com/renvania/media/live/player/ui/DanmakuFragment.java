/*
 * Shows live-room chat, notice and gift messages as scrolling danmaku on top of the player.
 * initData prepares the danmaku view with an empty parser and a context whose custom cache stuffer
 * paints a background chosen from each danmaku's tag and userId; the prepared callback then starts
 * playback. addChatDanmaku builds each entry with createScrollDanmaku and fills its text according
 * to the message's system code. It adds the entry at once, or hands it to an asynchronous bitmap
 * load whose callbacks add it. onDanmakuTouch hit-tests visible danmaku and opens a report dialog
 * for user chat entries, which are the only ones tagged with a uid.
 */
package com.renvania.media.live.player.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.player.widget.DanmuOperateDialog;
import com.renvania.media.live.res.R;

import app.image.ImageLoader;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class DanmakuFragment extends BaseFragment {

    /**
     * Used only for the log line written when the factory cannot create a danmaku.
     */
    private static final String TAG = DanmakuFragment.class.getName();

    /**
     * Kept as a field because createScrollDanmaku reads the displayer density from it.
     */
    private BaseDanmakuParser parser;
    private IDanmakuView danmakuView;
    /**
     * Stays null until initData runs, and createScrollDanmaku returns null while it is null.
     */
    private DanmakuContext danmakuContext;

    /**
     * Negative keys for setTag/getTag. Both are set only in the system-0 branch of addChatDanmaku,
     * and onDanmakuTouch opens the dialog only for a danmaku carrying UID_KEY.
     */
    private final static int UID_KEY = -1;
    private final static int CONTENT_KEY = -2;
    /**
     * Defaults to 0 until setPushId is called and is sent as a string in each report.
     */
    private int pushId;
    /**
     * A single space, used both as the placeholder character that image spans cover and as padding
     * at the ends of danmaku text.
     */
    private final static String SEPARATOR = " ";
    /**
     * Holds only the most recently created dialog, so only that one can be dismissed on a
     * configuration change.
     */
    private DanmuOperateDialog operateDialog;

    public void setPushId(int id) {
        pushId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_danmaku;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A dialog that is still open is closed when the configuration changes; a dismissed or
        // never-created dialog is left alone.
        if (operateDialog != null && operateDialog.isShowing()) {
            operateDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //释放界面
        if (danmakuView != null) {
            // The field is not set to null afterwards, so the null checks in later calls still
            // pass after release.
            danmakuView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause() here and resume() in onResume run only while isPrepared() returns true.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause, so an unprepared view is neither paused nor resumed.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.resume();
        }
    }

    /**
     * Only clears the danmaku currently on screen; nothing is loaded here.
     */
    public void tryLazyLoad() {
        if (danmakuView != null) {
            danmakuView.clearDanmakusOnScreen();

        }
    }

    /**
     * Hides the danmaku view with GONE, so it takes no layout space; showDanmakuView makes it
     * visible again.
     */
    public void isParentVisibleToUser() {
        if (danmakuView != null && danmakuView.getView() != null) {
            danmakuView.getView().setVisibility(View.GONE);
        }
    }

    public void showDanmakuView() {
        if (danmakuView != null && danmakuView.getView() != null) {
            danmakuView.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The corner radius is half the bitmap width, so a square bitmap becomes a circle: a
     * 96-pixel-wide avatar gets radius 48. The density is set before wrapping so the drawable
     * scales from LiveManager's density.
     */
    private Drawable createRoundedDrawable(Context context, Bitmap bitmap) {
        bitmap.setDensity(LiveManager.getInstance().getBitmapDensity());
        android.support.v4.graphics.drawable.RoundedBitmapDrawable roundedDrawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedDrawable.setCornerRadius(bitmap.getWidth() / 2f);
        roundedDrawable.setAntiAlias(true);
        return roundedDrawable;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Keys 1 and 5 are danmaku type codes given to preventOverlapping; createScrollDanmaku
        // always creates type 1.
        Map<Integer, Boolean> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, true);
        maxLinesPair.put(5, true);
        danmakuView = (IDanmakuView) findViewById(R.id.danmaku_view);
        // Playback starts only from the prepared callback, and is skipped if the activity has been
        // destroyed by then.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                //如果Activity不可用 则不启动
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void updateTimer(DanmakuTimer danmakuState) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }
        });
        // Returns an empty collection, so nothing is preloaded and every danmaku shown comes from
        // addDanmaku calls at runtime.
        parser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        // 4 dp in pixels. drawBackground uses it to grow backgrounds beyond the danmaku's own
        // padding.
        final int padding = DensityUtil.dip2px(getActivity(), 4);
        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so identical messages each get their own danmaku; scroll speed
        // is doubled and text is scaled by 1.2.
        danmakuContext.setDanmakuStyle(1, new float[]{2f})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer() {
                    // One Paint is reused for every draw, so each branch that uses it sets its own
                    // shader and style instead of relying on earlier state.
                    Paint paint = new Paint();

                    @Override
                    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
                        paint.setAntiAlias(true);
                        Object object = danmaku.tag;
                        // Only system-0 messages whose two background colours both parsed carry a
                        // BackgroundGradient. The gradient runs from (left, top + paintHeight) to
                        // (left + paintWidth, top).
                        if (object instanceof BackgroundGradient) {
                            LinearGradient linearGradient = new LinearGradient(left, top + danmaku.paintHeight, left + danmaku.paintWidth, top,
                                    ((BackgroundGradient) object).startColor,
                                    ((BackgroundGradient) object).endColor, Shader.TileMode.MIRROR);
                            paint.setShader(linearGradient);
                            paint.setStyle(Paint.Style.FILL);
                            // The rect spans top + danmaku.padding − padding to top + paintHeight −
                            // danmaku.padding + padding, with corner radius (paintHeight +
                            // 2·padding)/2. With danmaku.padding = 15, padding = 12 and paintHeight
                            // = 90, it runs from top+3 to top+87 with radius 57.
                            RectF rectF = new RectF(left, top + danmaku.padding - padding, left + danmaku.paintWidth,
                                    top + danmaku.paintHeight - danmaku.padding + padding);
                            canvas.drawRoundRect(rectF,
                                    (danmaku.paintHeight + 2 * padding) / 2f,
                                    (danmaku.paintHeight + 2 * padding) / 2f,
                                    paint);

                            // Because tag is cleared after the first draw, later calls for the same
                            // danmaku fall through to the remaining branches.
                            danmaku.tag = null; // 绘制完背景后置空
                        } else if (object instanceof Integer) {
                            Drawable drawable;
                            // Level 60 selects its own nine-patch, and every other Integer tag
                            // falls to the level-50 one; addChatDanmaku stores only 50 or 60 here.
                            switch ((int) ((Integer) object)) {
                                case 60:
                                    drawable = DanmakuFragment.this.getResources().getDrawable(R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_60);
                                    break;
                                default:
                                    drawable = DanmakuFragment.this.getResources().getDrawable(R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_50);
                                    break;
                            }
                            // The bounds use the same vertical expansion as the gradient
                            // rectangle, so both background kinds have the same height.
                            drawable.setBounds((int) left,
                                    (int) (top + danmaku.padding - padding),
                                    (int) (left + danmaku.paintWidth),
                                    (int) (top + danmaku.paintHeight - danmaku.padding + padding));
                            drawable.draw(canvas);

                            // Cleared like the gradient tag, so the nine-patch is drawn once per
                            // danmaku.
                            danmaku.tag = null;
                        } else if (danmaku.userId == 1) {
                            paint.setShader(null);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(2);
                            RectF rectF = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
                            canvas.drawRoundRect(rectF, 12, 12, paint);
                        }
                    }
                }, null)
                .preventOverlapping(maxLinesPair);

        danmakuView.prepare(parser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Returns true only when a report dialog was opened. With no visible danmaku, no hit, or a hit
     * without a uid tag, it returns false.
     */
    public boolean onDanmakuTouch(final MotionEvent event) {
        IDanmakus danmakuModel = danmakuView.getCurrentVisibleDanmakus();
        if (danmakuModel != null && !danmakuModel.isEmpty()) {
            // filter these Danmakus matched touch event
            final IDanmakus hits = new Danmakus();
            final RectF hitRect = new RectF();
            final int[] location = new int[2];
            // Danmaku bounds are relative to the view, while getRawX/getRawY are screen
            // coordinates, so the view's screen offset is added before testing.
            danmakuView.getView().getLocationOnScreen(location);
            danmakuModel.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(BaseDanmaku danmaku) {
                    if (danmaku == null) {
                        return 0;
                    }
                    // Example: view at screen (0, 100) and a danmaku with bounds 50, 20, 250, 60
                    // gives the rect 50, 120, 250, 160, so a raw touch at (100, 140) is a hit.
                    hitRect.set(danmaku.getLeft() + location[0],
                            danmaku.getTop() + location[1],
                            danmaku.getRight() + location[0],
                            danmaku.getBottom() + location[1]);

                    if (hitRect.contains(event.getRawX(), event.getRawY())) {
                        hits.addItem(danmaku);
                    }

                    // 0 is returned for every item, null ones included.
                    return 0;
                }

            });

            if (!hits.isEmpty()) {
                // Only the first hit is used when danmaku overlap the touch point.
                BaseDanmaku hitDanmaku = hits.first();
                if (hitDanmaku != null && hitDanmaku.getTag(UID_KEY) != null) {
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.reportType = 14;
                    reportInfo.pushId = String.valueOf(pushId);
                    reportInfo.uid = hitDanmaku.getTag(UID_KEY).toString();
                    // CONTENT_KEY is read without a null check; the system-0 branch always sets it
                    // together with UID_KEY.
                    reportInfo.content = hitDanmaku.getTag(CONTENT_KEY).toString();
                    operateDialog = new DanmuOperateDialog(getContext(), DanmakuFragment.this, reportInfo);
                    operateDialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 增加聊天信息弹幕
     */
    public void addChatDanmaku(final ChatMsg chatMsg) {
        // Nothing is added for an empty message or a destroyed activity; createScrollDanmaku also
        // returns null in portrait.
        if (TextUtils.isEmpty(chatMsg.getMessage()) || ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        final BaseDanmaku danmaku = createScrollDanmaku();
        if (danmaku == null) {
            return;
        }
        // System codes 45 and 3 are notices, 2 is a gift and 0 is user chat. Any other code
        // creates a danmaku but never adds it.
        switch (chatMsg.getSystem()) {
            case 45:
            case 3:
                // Scales the already scaled duration.value again: 2400 (from 4000 × 0.6) becomes 3600.
                danmaku.duration = new Duration((long) (danmaku.duration.value * 1.5f));
                // Opaque gold, the same colour used for combo gift lines.
                danmaku.textColor = 0xFFFDB300;
                String noticeImg = chatMsg.getNoticeImg();
                // With an image URL the danmaku is added later by the load callbacks; without one
                // it is added here as plain text.
                if (!TextUtils.isEmpty(noticeImg)) {
                    appendIconPrefix(danmaku, chatMsg.getMessage(), noticeImg);
                } else {
                    danmaku.text = chatMsg.getMessage();
                    danmakuView.addDanmaku(danmaku);
                }
                break;
            case 2:
                // The nickname and the message are joined by one space; gift icons and counts are
                // appended after this title.
                String title = chatMsg.getUserNick() + SEPARATOR + chatMsg.getMessage();
                // A gift with an effect URL stays on screen 1.5 times longer, e.g. 2400 becomes
                // 3600.
                if (!TextUtils.isEmpty(chatMsg.getEffectSvgaUrl())) {
                    danmaku.duration = new Duration((long) (danmaku.duration.value * 1.5f));
                }
                if (chatMsg.isMultiHit()) {
                    BitmapDrawable multiIconDrawable = GiftManager.getInstance().getGiftMultiIcon(getActivity(),
                            chatMsg.getGiftType(), chatMsg.getMultiHitIco());
                    BitmapDrawable multiHitNumDrawable = GiftManager.getInstance().getMultiNumIcon(getActivity(),
                            chatMsg.getMultiHitId(), chatMsg.getMultiHitNumIco());
                    // The URL is downloaded only when the GiftManager lookup returns no icon and a
                    // URL exists. Otherwise the danmaku is built now, possibly with null
                    // drawables.
                    if (multiIconDrawable == null && !TextUtils.isEmpty(chatMsg.getMultiHitIco())) {
                        addMultiHitDanmakuFromUrl(danmaku, title, chatMsg.getMultiHitIco(),
                                multiHitNumDrawable, chatMsg.getComboTimes());
                    } else {
                        addMultiHitDanmaku(danmaku, title, multiIconDrawable, multiHitNumDrawable, chatMsg.getComboTimes());
                    }

                } else {
                    BitmapDrawable iconDrawable = GiftManager.getInstance().getGiftIcon(getActivity(),
                            chatMsg.getGiftType(), chatMsg.getGiftIco());
                    // Same fallback as the multi-hit branch: download only when no icon was found
                    // and a URL is present.
                    if (iconDrawable == null && !TextUtils.isEmpty(chatMsg.getGiftIco())) {
                        addComboDanmakuFromUrl(danmaku, title, chatMsg.getGiftIco(), chatMsg.getComboTimes());
                    } else {
                        addComboDanmaku(danmaku, title, iconDrawable, chatMsg.getComboTimes());
                    }
                }
                break;
            case 0:
                // These two tags make the danmaku reportable by touch; no other branch sets them.
                danmaku.setTag(UID_KEY, chatMsg.getUid());
                danmaku.setTag(CONTENT_KEY, chatMsg.getMessage());
                // A null local uid never matches, so every message is treated as someone else's
                // until a uid is known.
                if (LiveManager.getInstance().getUid() != null
                        && LiveManager.getInstance().getUid().equals(chatMsg.getUid())) {
                    // userId = 1 selects the white outline branch in the drawer. That branch is
                    // reached only when tag holds no background, or after tag has been cleared.
                    danmaku.userId = 1; // 高亮自己发送的弹幕
                } else {
                    // Gift danmaku are also set to 2, so the outline is drawn only for the user's
                    // own chat.
                    danmaku.userId = 2;
                }

                // If the colour string is empty or fails to parse, the white set by
                // createScrollDanmaku stays.
                String dmColorString = chatMsg.getDmColor();
                if (!TextUtils.isEmpty(dmColorString)) {
                    try {
                        danmaku.textColor = Color.parseColor(dmColorString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A level tag of 50 or 60 takes precedence: the gradient colours are then not read
                // at all.
                int messageType = chatMsg.getLevelTag();
                if (messageType == 50 || messageType == 60) {
                    danmaku.tag = messageType;//设置背景
                    // 5 dp replaces the raw 5 pixels set in createScrollDanmaku, and the text
                    // shadow is turned off while a background is drawn.
                    danmaku.padding = DensityUtil.dip2px(getActivity(), 5);
                    danmaku.textShadowColor = 0;
                } else {
                    String startColor = chatMsg.getDmBgStartColor();
                    String endColor = chatMsg.getDmBgEndColor();
                    // tag is assigned only after both colours parse, so one bad colour leaves no
                    // background at all.
                    if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                        try {
                            BackgroundGradient backgroundGradient = new BackgroundGradient();
                            backgroundGradient.startColor = Color.parseColor(startColor);
                            backgroundGradient.endColor = Color.parseColor(endColor);
                            danmaku.tag = backgroundGradient;//设置背景
                            danmaku.padding = DensityUtil.dip2px(getActivity(), 5);//设置文字与背景的间距top padding
                            danmaku.textShadowColor = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // With an avatar the text is built and added in appendIconText's callbacks; faces
                // are resolved here before the load starts.
                if (chatMsg.isShowUserImg() && !TextUtils.isEmpty(chatMsg.getUserImg())) {
                    CharSequence text;
                    if (chatMsg.isShowFace()) {
                        text = ChatFaceManager.getInstance().getFaceSpannable(chatMsg.getMessage(), false);
                    } else {
                        text = chatMsg.getMessage();
                    }
                    appendIconText(danmaku, text, chatMsg.getUserImg());
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // A leading space is added only when a background will be drawn; plain danmaku
                    // start straight with the message.
                    if (danmaku.tag instanceof BackgroundGradient || danmaku.tag instanceof Integer) {
                        spannableStringBuilder.append(SEPARATOR);
                    }

                    if (chatMsg.isShowFace()) {
                        spannableStringBuilder.append(ChatFaceManager.getInstance().getFaceSpannable(chatMsg.getMessage(), false));
                    } else {
                        spannableStringBuilder.append(chatMsg.getMessage());
                    }

                    //等级背景时在末尾留出空白
                    if (danmaku.tag instanceof Integer) {
                        spannableStringBuilder.append(SEPARATOR);
                        spannableStringBuilder.append(SEPARATOR);
                        spannableStringBuilder.append(SEPARATOR);
                    }

                    danmaku.text = spannableStringBuilder;
                    // Added synchronously, unlike the avatar path.
                    danmakuView.addDanmaku(danmaku);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The intrinsic size depends on the density set just before: a 60-pixel bitmap at density 320
     * shown with resources at 480 reports 90 pixels, and the bounds are set to that size.
     */
    private Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        bitmap.setDensity(LiveManager.getInstance().getBitmapDensity());
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    /*
     *给弹幕内容前增加用户头像
     */
    private void appendIconText(final BaseDanmaku danmaku, final CharSequence charSequence, String userImg) {
        // The danmaku is added on success and on failure, but it is dropped if the view is null,
        // the activity is gone, or the bitmap has been recycled.
        ImageUtil.loadBitmap(getActivity(), userImg, new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, boolean isFromMemoryCache, boolean isLoadedFromCache) {
                if (bitmap.isRecycled()) {
                    return false;
                }
                if (danmakuView == null || ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }

                Drawable d = createRoundedDrawable(getActivity(), bitmap);
                // The avatar is always drawn 24 dp square, whatever the bitmap size.
                d.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 24),
                        DensityUtil.dip2px(getActivity(), 24));

                // The first space is covered by the avatar span over index 0 to 1, followed by
                // another space, then the message, e.g. "[avatar] hello".
                SpannableStringBuilder left = new SpannableStringBuilder(SEPARATOR);

                CustomImageSpan span = new CustomImageSpan(d, 2);
                left.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                left.append(SEPARATOR);
                left.append(charSequence);
                //等级背景时在末尾留出空白
                if (danmaku.tag instanceof Integer) {
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                }
                danmaku.text = left;
                // Shadow is turned off for avatar danmaku even when no background tag is set.
                danmaku.textShadowColor = 0;
                danmakuView.addDanmaku(danmaku);
                return false;
            }

            @Override
            public boolean onException(Exception exception) {
                if (danmakuView == null || ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }
                // Without the avatar, this rebuilds the same text as the synchronous path in
                // addChatDanmaku, including the leading space when a background is set.
                SpannableStringBuilder left = new SpannableStringBuilder();
                if (danmaku.tag instanceof BackgroundGradient || danmaku.tag instanceof Integer) {
                    left.append(SEPARATOR);
                }
                left.append(charSequence);
                //等级背景时在末尾留出空白
                if (danmaku.tag instanceof Integer) {
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                }
                danmaku.text = left;
                danmakuView.addDanmaku(danmaku);
                return false;
            }
        });
    }

    /*
     *给弹幕内容后增加图标
     */
    private void appendIconPrefix(final BaseDanmaku danmaku, final String message, String userImg) {
        // The icon goes after the message. The span covers the trailing space, so for the message
        // "Hi" the text is "Hi " with the span on index 2 to 3.
        ImageUtil.loadBitmap(getActivity(), userImg, new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, boolean isFromMemoryCache, boolean isLoadedFromCache) {
                if (bitmap.isRecycled()) {
                    return false;
                }
                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    // Unlike the avatar, this icon is not resized and keeps the intrinsic bounds
                    // from createBitmapDrawable.
                    Drawable d = createBitmapDrawable(getActivity(), bitmap);

                    SpannableStringBuilder left = new SpannableStringBuilder(message + SEPARATOR);
                    CustomImageSpan span = new CustomImageSpan(d, 2);
                    left.setSpan(span, message.length(), message.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    danmaku.text = left;
                    danmaku.textShadowColor = 0;
                    if (danmakuView != null) {
                        danmakuView.addDanmaku(danmaku);
                    }

                    return false;
                }
                return false;
            }

            @Override
            public boolean onException(Exception exception) {
                if (danmakuView == null || ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }
                // On failure the notice is shown as plain text, keeping the gold colour and longer
                // duration set earlier.
                danmaku.text = message;
                danmakuView.addDanmaku(danmaku);
                return false;
            }
        });
    }

    /**
     * Builds title, optional icon on a space, and a combo label only when the count exceeds 1. It
     * is called directly and from the URL load callbacks.
     */
    private void addComboDanmaku(BaseDanmaku danmaku, String title, Drawable iconDrawable, int multiHitCount) {
        SpannableStringBuilder right = new SpannableStringBuilder(title);
        if (iconDrawable != null) {
            CustomImageSpan span = new CustomImageSpan(iconDrawable, 2);
            SpannableString iconSpan = new SpannableString(SEPARATOR);
            iconSpan.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(iconSpan);
        }

        if (multiHitCount > 1) {
            String text = getString(R.string.ypsdk_user_combo, multiHitCount);
            SpannableString comboSpan = new SpannableString(text);
            comboSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The gradient runs from 0,0 to 100,100 in the paint's coordinates and mirrors
                    // beyond that, so it repeats along longer text.
                    ds.setShader(new LinearGradient(0, 0, 100, 100, 0xFFFD2400, 0xFFFF9000, Shader.TileMode.MIRROR));
                }
            }, 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(comboSpan);
        }

        danmaku.text = right;
        danmaku.textColor = 0xFFFDB300;
        danmaku.textShadowColor = 0;
        // Forces userId 2, so a gift line never gets the own-message outline.
        danmaku.userId = 2;
        danmakuView.addDanmaku(danmaku);
    }

    private void addComboDanmakuFromUrl(final BaseDanmaku danmaku, final String title,
                                        final String url, final int comboTimes) {
        // Success and failure both end in addComboDanmaku, the failure path with no icon, so the
        // gift line is shown either way while the activity is alive.
        ImageUtil.loadBitmap(getActivity(), url, new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, boolean isFromMemoryCache, boolean isLoadedFromCache) {
                if (bitmap.isRecycled()) {
                    return false;
                }

                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    Drawable d = createBitmapDrawable(getActivity(), bitmap);
                    addComboDanmaku(danmaku, title, d, comboTimes);
                }


                return false;
            }

            @Override
            public boolean onException(Exception exception) {
                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    addComboDanmaku(danmaku, title, (Drawable) null, comboTimes);
                }
                return false;
            }
        });
    }

    /**
     * A number image takes priority over the count text; the count text is used only when there is
     * no number image and the count exceeds 1.
     */
    private void addMultiHitDanmaku(BaseDanmaku danmaku, String title, Drawable iconDrawable,
                                    Drawable numDrawable, int multiHitCount) {
        SpannableStringBuilder right = new SpannableStringBuilder(title);
        if (iconDrawable != null) {
            CustomImageSpan iconSpan = new CustomImageSpan(iconDrawable, 2);
            SpannableString iconStringSpan = new SpannableString(SEPARATOR);
            iconStringSpan.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(iconStringSpan);
        }

        if (numDrawable != null) {
            CustomImageSpan numSpan = new CustomImageSpan(numDrawable, 2);
            SpannableString numStringSpan = new SpannableString(SEPARATOR);
            numStringSpan.setSpan(numSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(numStringSpan);
        } else if (multiHitCount > 1) {
            String text = getString(R.string.ypsdk_user_multi_hit, multiHitCount);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setShader(new LinearGradient(0, 0, 100, 100, 0xFFFD2400, 0xFFFF9000, Shader.TileMode.MIRROR));
                }
            }, 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(spannableString);
        }

        danmaku.text = right;
        // Orange-red here, unlike the gold used for combo gifts.
        danmaku.textColor = 0xFFED5614;
        danmaku.textShadowColor = 0;
        danmaku.userId = 2;
        danmakuView.addDanmaku(danmaku);
    }

    private void addMultiHitDanmakuFromUrl(final BaseDanmaku danmaku, final String title, final String url,
                                           final Drawable numDrawable, final int multiHitCount) {
        // The number drawable is passed through unchanged; only the gift icon comes from the URL.
        ImageUtil.loadBitmap(getActivity(), url, new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, boolean isFromMemoryCache, boolean isLoadedFromCache) {
                if (bitmap.isRecycled()) {
                    return false;
                }

                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    Drawable d = createBitmapDrawable(getActivity(), bitmap);
                    addMultiHitDanmaku(danmaku, title, d, numDrawable, multiHitCount);
                }

                return false;
            }

            @Override
            public boolean onException(Exception exception) {
                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    // On failure the line is still shown, without the gift icon.
                    addMultiHitDanmaku(danmaku, title, (Drawable) null, numDrawable, multiHitCount);
                }
                return false;
            }
        });
    }

    /**
     * Holds the two parsed colours. It is stored in tag so the drawer can recognise it by type.
     */
    class BackgroundGradient {
        /**
         * ARGB values from Color.parseColor. With the gradient coordinates in drawBackground,
         * startColor sits at the bottom-left corner and endColor at the top-right.
         */
        int startColor;
        int endColor;
    }

    /**
     * Returns null when initData has not run, the activity is gone, or the activity requests
     * portrait orientation. The requested orientation is checked, not the current one.
     */
    private BaseDanmaku createScrollDanmaku() {
        if (danmakuContext == null || ActivityUtil.isActivityDestroyed(getActivity())) {
            return null;
        }
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return null;
        }
        // Type 1 is the type code listed in maxLinesPair for overlap prevention.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            LogUtil.e(TAG, "can not create danmaku!");
        } else {
            // 5 raw pixels. Background and level branches later replace this with 5 dp.
            danmaku.padding = 5;
            danmaku.priority = 1;
            // isLive is set on every danmaku created here.
            danmaku.isLive = true;
            // Scheduled 1200 after the view's current time, so each new entry appears a little
            // after it is added.
            danmaku.setTime(danmakuView.getCurrentTime() + 1200);
            // With parser.getDisplayer().getDensity() at 1.0 this gives (1.0 − 0.6) × 18 = 7.2.
            danmaku.textSize = (parser.getDisplayer().getDensity() - 0.6f) * 18;
            danmaku.textColor = Color.WHITE;
            // Integer.MIN_VALUE is 0x80000000, half-transparent black as ARGB. Background and icon
            // paths later set 0 to drop the shadow.
            danmaku.textShadowColor = Integer.MIN_VALUE;
            // duration is replaced with a Duration built from duration.value × 0.6, truncated to long: 4000 gives 2400.
            danmaku.duration = new Duration((long) (danmaku.duration.value * 0.6));
        }
        return danmaku;
    }
}
