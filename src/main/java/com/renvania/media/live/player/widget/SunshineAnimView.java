/*
 * Shows a tap-to-collect overlay: sunshine icons fall across the screen and tapping one can reveal
 * a gift or a red packet at that spot. prepare() resets the round and starts a main-looper handler
 * loop that spawns one sunshine per MSG_SPAWN and re-queues itself. finish() stops that loop and
 * queues MSG_FINISH one fly duration later. MSG_FINISH hides the view, logs the tap count and, for
 * a logged-in attached user, sends the gift tally and red packet value to the server, then shows
 * the result in a dialog. Spawning, taps, draws and finishing all read the shared fields
 * finishing, clickCount, gifts, giftResult and hbResultNum.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.framework.http.RetryWithDelay;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.SunshineGift;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ImageDownloadUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 阳光奖励动画
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SunshineAnimView extends FrameLayout {

    /**
     * Each sunshine starts at half size and half opacity and grows to full in the 50 ms pop-in
     * built by createScaleAnimator.
     */
    private final static float START_SCALE = 0.5f;
    private final static float END_SCALE = 1.0f;

    private final static float START_ALPHA = 0.5f;
    private final static float END_ALPHA = 1.0f;

    /**
     * Length of each fall, and also the delay finish() and startSpawning() give MSG_FINISH, so
     * sunshine already in flight can still be tapped before the round ends.
     */
    private final static int FLY_DURATION_MS = 4000;

    private Interpolator interpolator;

    /**
     * One 50dp-square LayoutParams instance is shared by every sunshine and every gift image added
     * to this layout.
     */
    private FrameLayout.LayoutParams layoutParams;
    private Random random;

    private int horizontalMargin;/*距离左右边框*/

    /**
     * Overwritten by each createPathAnimator call, so these only hold the origin of the latest
     * spawn.
     */
    private float startX;/*初始X*/
    private float startY;/*初始Y*/

    /**
     * Milliseconds between spawns, chosen once per round in prepare().
     */
    private int spawnInterval;/*生成时间间隔*/
    /**
     * Taps in the current round. Reset by prepare(); it forces the first tap to draw a gift, and
     * when it is 0 MSG_FINISH reports nothing.
     */
    private int clickCount;/*点击*/
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by finish() and cleared by prepare(); while true, startSpawning() queues no further
     * MSG_SPAWN.
     */
    private boolean finishing;

    /**
     * Red packet amount, filled in only when the type -1 entry is drawn; stays 0 otherwise.
     */
    private int hbResultNum;/*红包值*/

    private static final int SUNSHINE_SIZE_DP = 50; // 阳光图标大小，这里设置固定为50dp

    private static final int MSG_SPAWN = 0;
    private static final int MSG_FINISH = 2;

    /**
     * Checked before submitting and before showing any dialog or toast after a response, so a view
     * already removed from the window opens no UI.
     */
    private boolean detached = false;

    /**
     * All scheduling goes through this main-looper handler, so spawning, adding views and starting
     * animators happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPAWN:
                    startSpawning();
                    break;
                case MSG_FINISH:
                    setVisibility(GONE);
                    // A round with no taps ends silently, with no event logged and nothing
                    // submitted.
                    if (clickCount <= 0) return;
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("点击数量", "" + clickCount);
                    ListenerUtil.onReceive("livepage_welfareactive_item_click", maps);
                    // Visitors and detached views skip the report. An empty tally is passed as ""
                    // so submitProfit can show the no-prize dialog when hb is also 0.
                    if (!LiveManager.getInstance().isVisitor() && !detached) {
                        if (giftResult == null || giftResult.length() == 0) {
                            submitProfit("", hbResultNum);
                        } else {
                            submitProfit(giftResult.toString(), hbResultNum);
                        }
                    }
                    break;
            }
        }
    };
    private String roomId;
    private List<SunshineGift> gifts;
    /**
     * JSON object mapping gift type, as a string, to how many of that type were drawn, for example
     * {"7":2}; prepare() replaces it each round.
     */
    private JSONObject giftResult;
    private String sunshineImageUrl;

    public SunshineAnimView(Context context) {
        this(context, null);
    }

    /**
     * Returns "" before the first prepare() as well as for an empty round.
     */
    public String getGiftResult() {
        return giftResult == null ? "" : giftResult.toString();
    }

    public int getHbResultNum() {
        return hbResultNum;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Clearing every message stops the spawn loop and drops any pending MSG_FINISH, so a round
        // interrupted by detaching is never reported.
        handler.removeCallbacksAndMessages(null);
    }

    public void setSunshineImageUrl(String url) {
        this.sunshineImageUrl = url;
    }

    public SunshineAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunshineAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        random = new Random();
        interpolator = new LinearInterpolator();
        layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), SUNSHINE_SIZE_DP),
                DensityUtil.dip2px(getContext(), SUNSHINE_SIZE_DP));
        // A background tap ends the round at once only when no child view remains. While any
        // sunshine or gift image is still a child, the tap does nothing.
        setOnClickListener(new OnClickListener() {//没有阳光时点击空白处直接结束
            @Override
            public void onClick(View v) {
                if (getChildCount() == 0) {
                    handler.removeMessages(MSG_FINISH);
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }
        });

        setVisibility(GONE);
        // Screen size is the fallback width before this view is laid out (getWidth() == 0), and
        // screenHeight is where every fall ends.
        screenWidth = DensityUtil.getScreenWidth(getContext());
        screenHeight = DensityUtil.getScreenHeight(getContext());
        horizontalMargin = DensityUtil.dip2px(getContext(), 25);
    }

    // 生成一个阳光；未结束时按间隔继续生成，已结束则在飞行时间后发送结束消息
    private void startSpawning() {
        setVisibility(VISIBLE);
        // Any pending MSG_FINISH is cancelled on each spawn, so the round cannot end while
        // sunshine is still being produced.
        handler.removeMessages(MSG_FINISH);
        addSunshine();
        if (!finishing) {
            handler.sendEmptyMessageDelayed(MSG_SPAWN, spawnInterval);
        } else {
            handler.removeMessages(MSG_FINISH);
            handler.sendEmptyMessageDelayed(MSG_FINISH, FLY_DURATION_MS);
        }
    }

    private void addSunshine() {
        final ImageView sunshine = new ImageView(getContext());
        // The configured image is looked up on every spawn; when getBitmap yields null, the
        // bundled drawable is used.
        Bitmap sunImage = ImageDownloadUtil.getBitmap(getContext(), sunshineImageUrl);
        if (sunImage != null) {
            sunshine.setImageBitmap(sunImage);
        } else {
            sunshine.setImageResource(R.drawable.m4399_ypsdk_png_sunlight);
        }
        sunshine.setScaleType(ImageView.ScaleType.CENTER);
        sunshine.setLayoutParams(layoutParams);

        //设置点击的响应，即点击后，设置子view消失， 并且计算当前的点击数
        sunshine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled and hidden at once so the same sunshine cannot be tapped and counted
                // again while its fall animation is still running.
                v.setEnabled(false);
                v.setVisibility(GONE);
                // When finishing and this is the last child, the round ends after 1 s instead of
                // waiting for the full fly delay. The count still includes this hidden view, hence
                // <= 1.
                if (finishing && getChildCount() <= 1) {
                    handler.removeMessages(MSG_FINISH);
                    handler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                }
                final ImageView h5 = new ImageView(getContext());
                h5.setLayoutParams(layoutParams);
                // The first tap always takes the head of the list; later taps take it only when
                // random.nextInt(2) is 0, a 50% chance. Because prepare() puts the red packet at
                // index 0, the first tap reveals it whenever hb > 0. With no draw, h5 stays an
                // empty image that still explodes.
                if (gifts.size() > 0) {
                    if (clickCount == 0 || random.nextInt(2) == 0) {
                        applyGift(h5, gifts.get(0));
                        gifts.remove(0);
                    }
                }
                // The gift image is placed at the sunshine's current animated position, not at its
                // spawn point.
                h5.setX(v.getX());
                h5.setY(v.getY());
                addView(h5);
                ExplosionAnimView explosion = new ExplosionAnimView(getContext(), SunshineAnimView.this);
                Bitmap explodeImage = ImageDownloadUtil.getBitmap(getContext(), sunshineImageUrl);
                if (explodeImage != null) {
                    explosion.explodeWithBitmap(h5, explodeImage);
                } else {
                    explosion.explodeWithResource(h5, R.drawable.m4399_ypsdk_png_sunlight);
                }
                // Visitors' taps are counted too and they are asked to log in, but MSG_FINISH
                // never submits for a visitor.
                clickCount++;
                if (LiveManager.getInstance().isVisitor()) {
                    //游客需要先登录
                    ListenerUtil.onLogin(getContext());
                }
            }
        });
        // Added before its animator starts. ViewRemovingListener removes it when the fall ends, so
        // finished sunshine does not pile up as children.
        addView(sunshine);
        Animator animator = createFlyAnimator(sunshine);
        animator.addListener(new ViewRemovingListener(sunshine));
        animator.start();
    }

    /**
     * 展开礼物列表（红包放在最前），随机生成间隔后开始生成阳光
     */
    public void prepare(String roomId, List<SunshineGift> gifts, int hb) {
        this.finishing = false;
        this.roomId = roomId;
        this.giftResult = new JSONObject();
        this.hbResultNum = 0;
        this.gifts = new ArrayList<>();
        if (gifts != null && gifts.size() > 0) {
            for (SunshineGift gift : gifts) {
                for (int i = 0; i < gift.getCount(); i++) {
                    SunshineGift g = new SunshineGift(gift.getGiftType(), 1);
                    this.gifts.add(g);
                }
            }
            if (this.gifts.size() > 0) {
                // shuffle
                Collections.shuffle(this.gifts);
            }
        }
        if (hb > 0) {
            SunshineGift g = new SunshineGift(-1, hb);
            this.gifts.add(0, g);
        }
        clickCount = 0;
        // nextInt(20) gives 0..19, so the divisor is 40..59 and the interval ranges from 10000/40
        // = 250 ms down to 10000/59 = 169 ms.
        spawnInterval = 10 * 1000 / (40 + random.nextInt(20));
        handler.sendEmptyMessage(MSG_SPAWN);
    }

    /**
     * 停止生成阳光，在飞行时间后发送结束消息
     */
    public void finish() {
        finishing = true;
        handler.removeMessages(MSG_SPAWN);
        handler.removeMessages(MSG_FINISH);
        handler.sendEmptyMessageDelayed(MSG_FINISH, FLY_DURATION_MS);
    }

    // 生成飞的动画
    // 1、生成阳光渐变动画；
    // 2、生成阳光路线动画；
    // 3、按时间前后放置动画；
    // 4、设置插入器；
    // 5、设置目标view并返回
    private Animator createFlyAnimator(View sunshine) {
        // The 50 ms pop-in plays first, then the 4000 ms fall, so each sunshine lives about 4050
        // ms before ViewRemovingListener removes it.
        Animator scaleAnimator = createScaleAnimator(sunshine);
        ValueAnimator pathAnimator = createPathAnimator(sunshine);
        AnimatorSet finalAnimator = new AnimatorSet();
        finalAnimator.playSequentially(scaleAnimator, pathAnimator);
        finalAnimator.setInterpolator(interpolator);
        finalAnimator.setTarget(sunshine);
        return finalAnimator;
    }

    // 生成渐变动画
    // 属性动画，根据view，alpha、scaleX、scaleY 生成 动画
    private AnimatorSet createScaleAnimator(View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, ALPHA, START_ALPHA, END_ALPHA);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, SCALE_X, START_SCALE, END_SCALE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, SCALE_Y, START_SCALE, END_SCALE);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(50);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        scaleAnimator.setTarget(view);
        return scaleAnimator;
    }

    // 生成路线动画
    // 1、定义起始位置，起始x，y；
    // 2、定位结束位置，结束x，y；
    // 3、生成自定义插值元素；
    // 4、设置初始、结束的值；
    // 5、添加位置更新监听；
    // 6、设置目标view，并设置持续时间；
    // 7、返回
    private ValueAnimator createPathAnimator(final View view) {

        final float endY = screenHeight;
        final float endX;
        int width;
        int realWidth;

        // Falls back to the screen width before the first layout pass, when getWidth() is still 0.
        width = getWidth() == 0 ? screenWidth : getWidth();

        realWidth = width - horizontalMargin * 2;

        startY = 0;
        if (realWidth > 0) {
            // Example: width 1080 and margin 75 give realWidth 930, so startX is 75..1004 and endX
            // is within startX - 74 .. startX + 75, keeping the drift no wider than one margin.
            startX = random.nextInt(realWidth) + horizontalMargin;
            endX = startX - (random.nextInt(horizontalMargin * 2) - horizontalMargin);
        } else {
            // Fixed fallback path used when the view is no wider than both margins together.
            startX = 100;
            endX = 125;
        }

        ValueAnimator pathAnimator;

        // Both control points take any x across the width. randomPoint(1) takes any y on the
        // screen and randomPoint(2) only the upper half. The evaluator turns each frame's fraction
        // into a point between start and end.
        pathAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(randomPoint(1), randomPoint(2)),
                new PointF(startX, startY), new PointF(endX, endY));

        pathAnimator.addUpdateListener(new PointUpdateListener(view));

        pathAnimator.setTarget(view);
        pathAnimator.setDuration(FLY_DURATION_MS);
        return pathAnimator;
    }

    /**
     * Example: screenHeight 1920 with heightDivider 2 gives nextInt 0..1919, halved to 0..959.5.
     */
    private PointF randomPoint(float heightDivider) {
        PointF point = new PointF();
        point.x = random.nextInt(getWidth() == 0 ? screenWidth : getWidth());
        if (screenHeight > 0) {
            point.y = random.nextInt(screenHeight) / heightDivider;
        } else {
            point.y = 0;
        }
        return point;
    }

    //设置图片
    private void applyGift(ImageView image, SunshineGift gift) {
        // Type -1 is the marker prepare() uses for the red packet; its count carries the hb
        // amount, kept in hbResultNum instead of in the JSON tally.
        if (gift.getGiftType() == -1) {
            image.setImageResource(R.drawable.m4399_ypsdk_png_hb_package_icon);
            hbResultNum = gift.getCount();
        } else {
            try {
                // 礼物计数
                String key = String.valueOf(gift.getGiftType());
                // Counts one more of this type, so two draws of type 7 leave {"7":2}.
                if (giftResult.has(key)) {
                    giftResult.put(key, giftResult.getInt(key) + 1);
                } else {
                    giftResult.put(key, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If no icon is found, the image stays blank but the draw is already counted in the
            // tally.
            BitmapDrawable giftIcon = GiftManager.getInstance().getGiftIcon(getContext(), gift.getGiftType(), null);
            if (giftIcon != null) {
                image.setImageDrawable(giftIcon);
            }
        }
    }

    private void submitProfit(String result, int hb) {
        // A destroyed context gets neither a dialog nor a request.
        if (ActivityUtil.isContextDestroyed(getContext()))
            return;
        // If nothing was won or no room id is set, a non-cancelable dialog with a fixed message is
        // shown instead of sending a request.
        if ((TextUtils.isEmpty(result) && hb == 0) || TextUtils.isEmpty(roomId)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "\u672a\u62bd\u4e2d\u5956\u52b1\uff0c\u611f\u8c22\u53c2\u4e0e", "", "\u77e5\u9053\u4e86");
            confirmDialog.setNotCancelable();
            confirmDialog.show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gift", result);
        map.put("hb", String.valueOf(hb));
        map.put("room_id", roomId);
        // The MD5 covers gift string, hb and room id concatenated in that order, followed by a
        // fixed constant; for example gift "" with hb 5 and room "r1" hashes "5r1" plus the
        // constant.
        map.put("sign", Md5Utils.md5(result + hb + roomId + "YOUR_SIGN_SALT"));
        LiveManager.getInstance()
                .getApiService()
                .feedbackSunshineProfit(map)
                .retryWhen(new RetryWithDelay(2, 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SDKBaseObserver() {

                    // Set from the response's "prise" field and used as the body text of the
                    // success dialog.
                    String profitValue;

                    @Override
                    protected void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        // The response may arrive after the page closed or the view was detached,
                        // so no toast is shown then.
                        if (ActivityUtil.isContextDestroyed(SunshineAnimView.this.getContext()) || detached)
                            return;
                        ToastUtil.showToast(SunshineAnimView.this.getContext(), error);
                    }

                    @Override
                    protected void parseResponseData(JsonObject json) throws JsonParseException {
                        profitValue = json.get("prise").getAsString();
                    }

                    @Override
                    protected void onSuccess() {
                        if (ActivityUtil.isContextDestroyed(SunshineAnimView.this.getContext()) || detached)
                            return;
                        ConfirmDialog dialog = new ConfirmDialog(SunshineAnimView.this.getContext(), "\u606d\u559c\u4f60", profitValue, "", "\u6536\u4e0b");
                        dialog.setNotCancelable();
                        dialog.hideCancelButton();
                        dialog.show();
                    }
                });
    }


    /**
     * Moves the target view to the point the path animator evaluates on each frame.
     */
    private class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View target;

        PointUpdateListener(View target) {
            this.target = target;
        }


        /**
         * 动画更新监听，将动画当前点的坐标设置为子view的X、Y
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
        }
    }

    /**
     * Takes the sunshine out of this layout once its combined pop-in and fall animation ends.
     */
    private class ViewRemovingListener extends AnimatorListenerAdapter {
        View target;

        ViewRemovingListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeView(target);
        }
    }

}
