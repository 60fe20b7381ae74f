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
import com.renvania.media.im.util.LogUtil;
import com.renvania.media.live.player.widget.DanmuOperateDialog;
import com.renvania.media.live.res.R;

import app.image.ImageLoader;

import g.a.a.c.c_2;
import g.a.a.c.f_2;
import g.a.a.d.a.d_2;
import g.a.a.d.a.g_2;
import g.a.a.d.a.m;
import g.a.a.d.b.a_2;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e_2;
import master.flame.danmaku.danmaku.model.android.j_2;

/**
 * Shows chat messages as scrolling danmaku over the player. Messages are dropped while the
 * activity is destroyed or the requested orientation is portrait. Tapping a plain chat danmaku
 * (system 0) opens an operate dialog carrying a ReportInfo.
 */
public class DanmakuFragment extends BaseFragment {

    private static final String TAG = DanmakuFragment.class.getName();

    private a_2 parser;
    private f_2 danmakuView;
    private DanmakuContext danmakuContext;

    /**
     * Negative tag keys are set together on system-0 danmaku only and read back in onDanmakuTouch.
     * Only those danmaku can open the dialog on touch.
     */
    private final static int UID_KEY = -1;
    private final static int CONTENT_KEY = -2;
    private int pushId;
    /**
     * This single space serves both as padding and as the one character that each image span
     * replaces.
     */
    private final static String SEPARATOR = " ";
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

        // Any configuration change, such as rotation, closes an open operate dialog.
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
            danmakuView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause() here and f() in onResume run only while c() returns true.
        if (danmakuView != null && danmakuView.c()) {
            danmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.c()) {
            danmakuView.f();
        }
    }

    public void tryLazyLoad() {
        if (danmakuView != null) {
            danmakuView.n();

        }
    }

    /**
     * Hides the danmaku view with GONE and returns nothing; showDanmakuView reverses it.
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
     * The corner radius is half the bitmap width, so a square bitmap becomes a circle: 96px wide
     * gives radius 48. The density is set first so the drawable's size follows it.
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

        // Passed unchanged to the context at the end of the chain below.
        Map<Integer, Boolean> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, true);
        maxLinesPair.put(5, true);
        danmakuView = (f_2) findViewById(R.id.danmaku_view);
        danmakuView.setCallback(new c_2.d_2() {
            @Override
            public void p() {
                //如果Activity不可用 则不启动
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                danmakuView.start();
            }

            @Override
            public void m() {
            }

            @Override
            public void a(g.a.a.d.a.f_2 danmakuState) {
            }

            @Override
            public void b(d_2 danmaku) {
            }
        });
        parser = new a_2() {
            @Override
            protected e_2 e() {
                return new e_2();
            }
        };
        // 4dp added above and below the text for both background kinds drawn below.
        final int padding = DensityUtil.dip2px(getActivity(), 4);
        danmakuContext = DanmakuContext.q();
        danmakuContext.a(1, new float[]{2f})
                .d(false)
                .c(2f)
                .b(1.2f)
                .a(new j_2() {
                    // One Paint is shared by every draw call, so shader, colour and style carry
                    // over between danmaku. Each branch must set what it needs.
                    Paint paint = new Paint();

                    @Override
                    protected void a(d_2 danmaku, Canvas canvas, float left, float top) {
                        paint.setAntiAlias(true);
                        Object object = danmaku.f;
                        // Only system-0 messages whose two background colours both parsed carry a
                        // BackgroundGradient. The gradient runs from (left, top + q) to (left + p,
                        // top).
                        if (object instanceof BackgroundGradient) {
                            LinearGradient linearGradient = new LinearGradient(left, top + danmaku.q, left + danmaku.p, top,
                                    ((BackgroundGradient) object).startColor,
                                    ((BackgroundGradient) object).endColor, Shader.TileMode.MIRROR);
                            paint.setShader(linearGradient);
                            paint.setStyle(Paint.Style.FILL);
                            // The rect spans top + n − padding to top + q − n + padding, with
                            // corner radius (q + 2·padding)/2. With n = 15, padding = 12 and q =
                            // 90, it runs from top+3 to top+87 with radius 57.
                            RectF rectF = new RectF(left, top + danmaku.n - padding, left + danmaku.p,
                                    top + danmaku.q - danmaku.n + padding);
                            canvas.drawRoundRect(rectF,
                                    (danmaku.q + 2 * padding) / 2f,
                                    (danmaku.q + 2 * padding) / 2f,
                                    paint);

                            // Because f is cleared after the first draw, later calls for the same
                            // danmaku fall through to the remaining branches.
                            danmaku.f = null; // 绘制完背景后置空
                        } else if (object instanceof Integer) {
                            Drawable drawable;
                            // Only 50 and 60 are ever stored as an Integer here; anything other
                            // than 60 gets the level-50 drawable.
                            switch ((int) ((Integer) object)) {
                                case 60:
                                    drawable = DanmakuFragment.this.getResources().getDrawable(R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_60);
                                    break;
                                default:
                                    drawable = DanmakuFragment.this.getResources().getDrawable(R.drawable.m4399_ypsdk_patch9_danmaku_bg_level_50);
                                    break;
                            }
                            // These are the same vertical bounds as the gradient rect, truncated
                            // to int.
                            drawable.setBounds((int) left,
                                    (int) (top + danmaku.n - padding),
                                    (int) (left + danmaku.p),
                                    (int) (top + danmaku.q - danmaku.n + padding));
                            drawable.draw(canvas);

                            danmaku.f = null;
                        } else if (danmaku.B == 1) {
                            // Clears any shader left by a gradient draw on the shared paint.
                            // Without this, the outline would be painted with the last gradient.
                            paint.setShader(null);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(2);
                            RectF rectF = new RectF(left, top, left + danmaku.p, top + danmaku.q);
                            canvas.drawRoundRect(rectF, 12, 12, paint);
                        }
                    }
                }, null)
                .a(maxLinesPair);

        // The parser and context are handed over only after the context chain above is fully
        // configured.
        danmakuView.a(parser, danmakuContext);
        danmakuView.c(true);
    }

    public boolean onDanmakuTouch(final MotionEvent event) {
        m danmakuModel = danmakuView.getCurrentVisibleDanmakus();
        if (danmakuModel != null && !danmakuModel.isEmpty()) {
            // filter these Danmakus matched touch event
            final m hits = new e_2();
            final RectF hitRect = new RectF();
            final int[] location = new int[2];
            // Hit rects are shifted by the view's screen position so they compare with
            // getRawX/getRawY, which are screen coordinates.
            danmakuView.getView().getLocationOnScreen(location);
            danmakuModel.b(new m.c_2<d_2>() {
                @Override
                public int a(d_2 danmaku) {
                    if (danmaku == null) {
                        return 0;
                    }
                    hitRect.set(danmaku.f() + location[0],
                            danmaku.j() + location[1],
                            danmaku.g() + location[0],
                            danmaku.c() + location[1]);

                    if (hitRect.contains(event.getRawX(), event.getRawY())) {
                        hits.b(danmaku);
                    }

                    return 0;
                }

            });

            // Only a hit tagged with UID_KEY opens the dialog, and the method returns true only
            // then, so other touches pass on.
            if (!hits.isEmpty()) {
                d_2 hitDanmaku = hits.c();
                if (hitDanmaku != null && hitDanmaku.a(UID_KEY) != null) {
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.reportType = 14;
                    reportInfo.pushId = String.valueOf(pushId);
                    reportInfo.uid = hitDanmaku.a(UID_KEY).toString();
                    reportInfo.content = hitDanmaku.a(CONTENT_KEY).toString();
                    // Kept in a field so onConfigurationChanged can dismiss the most recent
                    // dialog.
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
        // Empty messages and destroyed activities are dropped before a danmaku is built.
        if (TextUtils.isEmpty(chatMsg.getMessage()) || ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Null in portrait or without a context, which silently drops the message.
        final d_2 danmaku = createScrollDanmaku();
        if (danmaku == null) {
            return;
        }
        switch (chatMsg.getSystem()) {
            case 45:
            case 3:
                // Scales the already scaled r.c again: 2400 (from 4000 × 0.6) becomes 3600.
                danmaku.r = new g_2((long) (danmaku.r.c * 1.5f));
                danmaku.g_4 = 0xFFFDB300;
                String noticeImg = chatMsg.getNoticeImg();
                // With a notice image the danmaku is added later from the load callback; without
                // one it is added at once.
                if (!TextUtils.isEmpty(noticeImg)) {
                    appendIconPrefix(danmaku, chatMsg.getMessage(), noticeImg);
                } else {
                    danmaku.c = chatMsg.getMessage();
                    danmakuView.a(danmaku);
                }
                break;
            case 2:
                // For example "nick hello".
                String title = chatMsg.getUserNick() + SEPARATOR + chatMsg.getMessage();
                if (!TextUtils.isEmpty(chatMsg.getEffectSvgaUrl())) {
                    danmaku.r = new g_2((long) (danmaku.r.c * 1.5f));
                }
                // If the icon is not available locally but has a URL, the danmaku waits for the
                // download. Otherwise it is built now, with or without an icon. The number
                // drawable is fetched now either way and carried into the callback.
                if (chatMsg.isMultiHit()) {
                    BitmapDrawable multiIconDrawable = GiftManager.getInstance().getGiftMultiIcon(getActivity(),
                            chatMsg.getGiftType(), chatMsg.getMultiHitIco());
                    BitmapDrawable multiHitNumDrawable = GiftManager.getInstance().getMultiNumIcon(getActivity(),
                            chatMsg.getMultiHitId(), chatMsg.getMultiHitNumIco());
                    if (multiIconDrawable == null && !TextUtils.isEmpty(chatMsg.getMultiHitIco())) {
                        addMultiHitDanmakuFromUrl(danmaku, title, chatMsg.getMultiHitIco(),
                                multiHitNumDrawable, chatMsg.getComboTimes());
                    } else {
                        addMultiHitDanmaku(danmaku, title, multiIconDrawable, multiHitNumDrawable, chatMsg.getComboTimes());
                    }

                } else {
                    BitmapDrawable iconDrawable = GiftManager.getInstance().getGiftIcon(getActivity(),
                            chatMsg.getGiftType(), chatMsg.getGiftIco());
                    if (iconDrawable == null && !TextUtils.isEmpty(chatMsg.getGiftIco())) {
                        addComboDanmakuFromUrl(danmaku, title, chatMsg.getGiftIco(), chatMsg.getComboTimes());
                    } else {
                        addComboDanmaku(danmaku, title, iconDrawable, chatMsg.getComboTimes());
                    }
                }
                break;
            case 0:
                // Setting these tags is what makes this kind of message respond to touch.
                danmaku.a(UID_KEY, chatMsg.getUid());
                danmaku.a(CONTENT_KEY, chatMsg.getMessage());
                // A null local uid means no message is treated as the user's own.
                if (LiveManager.getInstance().getUid() != null
                        && LiveManager.getInstance().getUid().equals(chatMsg.getUid())) {
                    // B = 1 selects the white outline branch in the drawer. That branch is reached
                    // only when f holds no background, or after f has been cleared.
                    danmaku.B = 1; // 高亮自己发送的弹幕
                } else {
                    danmaku.B = 2;
                }

                String dmColorString = chatMsg.getDmColor();
                // An unparseable colour is logged, and the white set in createScrollDanmaku stays.
                if (!TextUtils.isEmpty(dmColorString)) {
                    try {
                        danmaku.g_4 = Color.parseColor(dmColorString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int messageType = chatMsg.getLevelTag();
                // Level tags 50 and 60 take precedence over gradient colours.
                if (messageType == 50 || messageType == 60) {
                    danmaku.f = messageType;//设置背景
                    danmaku.n = DensityUtil.dip2px(getActivity(), 5);
                    danmaku.j = 0;
                } else {
                    String startColor = chatMsg.getDmBgStartColor();
                    String endColor = chatMsg.getDmBgEndColor();
                    // f is assigned only after both colours parse, so one bad colour leaves no
                    // background at all.
                    if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                        try {
                            BackgroundGradient backgroundGradient = new BackgroundGradient();
                            backgroundGradient.startColor = Color.parseColor(startColor);
                            backgroundGradient.endColor = Color.parseColor(endColor);
                            danmaku.f = backgroundGradient;//设置背景
                            danmaku.n = DensityUtil.dip2px(getActivity(), 5);//设置文字与背景的间距top padding
                            danmaku.j = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The avatar path adds the danmaku asynchronously, so it may appear after messages
                // that arrived later.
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
                    // A leading space is added whenever a background is set; the avatar failure
                    // path repeats the same padding rules.
                    if (danmaku.f instanceof BackgroundGradient || danmaku.f instanceof Integer) {
                        spannableStringBuilder.append(SEPARATOR);
                    }

                    if (chatMsg.isShowFace()) {
                        spannableStringBuilder.append(ChatFaceManager.getInstance().getFaceSpannable(chatMsg.getMessage(), false));
                    } else {
                        spannableStringBuilder.append(chatMsg.getMessage());
                    }

                    //等级背景时在末尾留出空白
                    if (danmaku.f instanceof Integer) {
                        spannableStringBuilder.append(SEPARATOR);
                        spannableStringBuilder.append(SEPARATOR);
                        spannableStringBuilder.append(SEPARATOR);
                    }

                    danmaku.c = spannableStringBuilder;
                    danmakuView.a(danmaku);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bounds are set to the intrinsic size, which depends on the density set just before.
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
    private void appendIconText(final d_2 danmaku, final CharSequence charSequence, String userImg) {
        ImageUtil.loadBitmap(getActivity(), userImg, new ImageLoader.RequestListener<Bitmap>() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, boolean isFromMemoryCache, boolean isLoadedFromCache) {
                // A recycled bitmap ends here without adding the danmaku at all.
                if (bitmap.isRecycled()) {
                    return false;
                }
                // The load finishes later, so the view and activity are checked again before
                // adding.
                if (danmakuView == null || ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }

                Drawable d = createRoundedDrawable(getActivity(), bitmap);
                // The avatar is drawn at a fixed 24dp square regardless of the bitmap size.
                d.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 24),
                        DensityUtil.dip2px(getActivity(), 24));

                SpannableStringBuilder left = new SpannableStringBuilder(SEPARATOR);

                CustomImageSpan span = new CustomImageSpan(d, 2);
                // The image replaces the first space, and a second space separates it from the
                // text: "[img] text".
                left.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                left.append(SEPARATOR);
                left.append(charSequence);
                //等级背景时在末尾留出空白
                if (danmaku.f instanceof Integer) {
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                }
                danmaku.c = left;
                danmaku.j = 0;
                danmakuView.a(danmaku);
                return false;
            }

            @Override
            public boolean onException(Exception exception) {
                if (danmakuView == null || ActivityUtil.isActivityDestroyed(getActivity())) {
                    return false;
                }
                // On failure the message is shown without the avatar, padded as in the plain path.
                SpannableStringBuilder left = new SpannableStringBuilder();
                if (danmaku.f instanceof BackgroundGradient || danmaku.f instanceof Integer) {
                    left.append(SEPARATOR);
                }
                left.append(charSequence);
                //等级背景时在末尾留出空白
                if (danmaku.f instanceof Integer) {
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                    left.append(SEPARATOR);
                }
                danmaku.c = left;
                danmakuView.a(danmaku);
                return false;
            }
        });
    }

    /*
     *给弹幕内容后增加图标
     */
    private void appendIconPrefix(final d_2 danmaku, final String message, String userImg) {
        // Despite the method name, the icon goes after the message: "Hi" becomes "Hi " with the
        // image span over index 2 to 3.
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
                    Drawable d = createBitmapDrawable(getActivity(), bitmap);

                    SpannableStringBuilder left = new SpannableStringBuilder(message + SEPARATOR);
                    CustomImageSpan span = new CustomImageSpan(d, 2);
                    left.setSpan(span, message.length(), message.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    danmaku.c = left;
                    danmaku.j = 0;
                    if (danmakuView != null) {
                        danmakuView.a(danmaku);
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
                // On failure the plain message is shown with no icon.
                danmaku.c = message;
                danmakuView.a(danmaku);
                return false;
            }
        });
    }

    /**
     * The icon image is appended after the title, and the combo text is added only when the count
     * is above 1.
     */
    private void addComboDanmaku(d_2 danmaku, String title, Drawable iconDrawable, int multiHitCount) {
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
            // The style starts at index 1, so the first character of the combo text stays plain.
            // The gradient spans a fixed 0,0 to 100,100 and mirrors beyond that.
            comboSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setShader(new LinearGradient(0, 0, 100, 100, 0xFFFD2400, 0xFFFF9000, Shader.TileMode.MIRROR));
                }
            }, 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(comboSpan);
        }

        danmaku.c = right;
        danmaku.g_4 = 0xFFFDB300;
        danmaku.j = 0;
        danmaku.B = 2;
        danmakuView.a(danmaku);
    }

    private void addComboDanmakuFromUrl(final d_2 danmaku, final String title,
                                        final String url, final int comboTimes) {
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
                // A failed download still adds the danmaku, just without an icon.
                if (danmakuView != null && !ActivityUtil.isActivityDestroyed(getActivity())) {
                    addComboDanmaku(danmaku, title, (Drawable) null, comboTimes);
                }
                return false;
            }
        });
    }

    private void addMultiHitDanmaku(d_2 danmaku, String title, Drawable iconDrawable,
                                    Drawable numDrawable, int multiHitCount) {
        SpannableStringBuilder right = new SpannableStringBuilder(title);
        if (iconDrawable != null) {
            CustomImageSpan iconSpan = new CustomImageSpan(iconDrawable, 2);
            SpannableString iconStringSpan = new SpannableString(SEPARATOR);
            iconStringSpan.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            right.append(iconStringSpan);
        }

        // A number image takes precedence; the count is shown as text only when there is no number
        // image and the count exceeds 1.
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

        danmaku.c = right;
        danmaku.g_4 = 0xFFED5614;
        danmaku.j = 0;
        danmaku.B = 2;
        danmakuView.a(danmaku);
    }

    private void addMultiHitDanmakuFromUrl(final d_2 danmaku, final String title, final String url,
                                           final Drawable numDrawable, final int multiHitCount) {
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
                    addMultiHitDanmaku(danmaku, title, (Drawable) null, numDrawable, multiHitCount);
                }
                return false;
            }
        });
    }

    /**
     * Holds the two parsed colours. It is stored in f so the drawer can recognise it by type.
     */
    class BackgroundGradient {
        int startColor;
        int endColor;
    }

    private d_2 createScrollDanmaku() {
        if (danmakuContext == null || ActivityUtil.isActivityDestroyed(getActivity())) {
            return null;
        }
        // Checks the requested orientation, not the current one; a portrait request yields no
        // danmaku.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return null;
        }
        d_2 danmaku = danmakuContext.A.a(1);
        if (danmaku == null) {
            LogUtil.e(TAG, "can not create danmaku!");
        } else {
            danmaku.n = 5;
            danmaku.o = 1;
            danmaku.z = true;
            // Scheduled 1200 after the view's current time.
            danmaku.c(danmakuView.getCurrentTime() + 1200);
            // With parser.b().a() at 1.0 this gives (1.0 − 0.6) × 18 = 7.2.
            danmaku.l = (parser.b().a() - 0.6f) * 18;
            danmaku.g_4 = Color.WHITE;
            // Left as is for plain text. The background, avatar-success, notice-icon and gift
            // paths set it to 0.
            danmaku.j = Integer.MIN_VALUE;
            // r is replaced with a g_2 built from r.c × 0.6, truncated to long: 4000 gives 2400.
            danmaku.r = new g_2((long) (danmaku.r.c * 0.6));
        }
        return danmaku;
    }
}
