/*
 * Plays queued room-entry effects on two SVGA views: an optional large animation on bigEffectView,
 * and an optional lower animation on textView that carries the user's nickname, message text and
 * round avatar. addMessage turns qualifying chat messages into queue items and calls playNext,
 * which hands the head to playBigEffect. That method removes the item only when neither view is
 * animating and loadingItem is false. Each animation file is read from the cache stream first; a
 * parse failure from the cache deletes a file and retries once over the network. The two views'
 * finish callbacks move the queue on, and pause, updateLayout and release empty it.
 */
package com.renvania.media.live.effect;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import app.image.ImageLoader;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.player.util.SvgaCache;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 入场特效
 */
public class ComeEffectOverlay {

    /**
     * Large animation view; in landscape it is sized to effectWidth by effectHeight, in portrait
     * it fills its parent.
     */
    private SVGAImageView bigEffectView;
    /**
     * Lower animation view that shows nickname, message and avatar; its bottom margin depends on
     * orientation.
     */
    private SVGAImageView textView;

    private SVGAParser svgaParser;

    private Context context;
    private int rightMargin; //右边距

    private int landscapeBottomMargin; //横屏底边距
    private int portraitBottomMargin; //竖屏底边距

    private int effectWidth;
    private int effectHeight;

    /**
     * Set to false by pause and back to true by resume; addMessage drops every message while it is
     * false.
     */
    private boolean enabled = true;
    /**
     * True only while a cached base stream is being parsed; the base onError reads it to choose
     * between a cache-delete retry and giving up.
     */
    private boolean loadingBaseEffect = false;
    /**
     * Same role as loadingBaseEffect, for the large effect's cached stream.
     */
    private boolean loadingBigEffect = false;
    /**
     * True from the moment playBigEffect removes an item until its base effect starts, fails or is
     * found absent; while it is true, playBigEffect refuses the next item.
     */
    private boolean loadingItem = false;

    /**
     * FIFO of pending items; playNext only reads the head, and playBigEffect removes it once it
     * accepts it.
     */
    private List<ComeEffectItem> queue;

    public ComeEffectOverlay(Context context, SVGAImageView bigEffectView, SVGAImageView textView) {
        this.context = context;
        this.bigEffectView = bigEffectView;
        this.textView = textView;
        this.queue = new ArrayList<>();
        // Margins are converted from dp to pixels once, at construction.
        rightMargin = DensityUtil.dpToPx(context, 10.0F);
        portraitBottomMargin = DensityUtil.dpToPx(context, 132.0F);
        landscapeBottomMargin = DensityUtil.dpToPx(context, 56.0F);
        // Landscape takes the screen height and portrait the screen width; effectHeight is two
        // thirds of that, so 1080 gives 720.
        if (ScreenUtil.isLandscape(context)) {
            effectWidth = DensityUtil.getScreenHeight(context);
        } else {
            effectWidth = DensityUtil.getScreenWidth(context);
        }
        effectHeight = effectWidth * 2 / 3;
        // init must run after the sizes and margins are set, because it calls updateLayout, which
        // reads them.
        init();
    }

    private void clearQueue() {
        queue.clear();
    }

    private void playNext() {
        // With an empty queue nothing happens and the overlay stays idle until the next
        // addMessage.
        if (queue.size() == 0) {
            return;
        }
        ComeEffectItem item = queue.get(0);
        playBigEffect(item);
    }

    private void init() {
        // One loop per view, so every effect plays once and then fires onFinished, which drives
        // the queue.
        bigEffectView.setLoops(1);
        textView.setLoops(1);

        bigEffectView.setCallback(new SVGACallback() {
            // This callback calls playNext only when textView.isAnimating() is false. Otherwise it stops the
            // text view and does not advance by itself.
            @Override
            public void onFinished() {
                if (textView.isAnimating()) { //底部头像昵称还在播，先停止
                    textView.stopAnimation(true);
                } else {
                    playNext();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }
        });

        textView.setCallback(new SVGACallback() {
            // Returns without advancing while bigEffectView.isAnimating() is true. playBigEffect would
            // refuse the next item in that state anyway, since it checks the same flag.
            @Override
            public void onFinished() {
                if (bigEffectView.isAnimating()) { //大特效还在播，等它结束
                    return;
                }
                playNext();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }
        });

        // updateLayout pauses and then resumes, so after construction the queue is empty and
        // enabled is true.
        svgaParser = new SVGAParser(context);
        updateLayout(ScreenUtil.isLandscape(context) ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Dropping the queue and resetting loadingItem keeps a half-loaded item from blocking
        // items added after resume.
        enabled = false;
        clearQueue();
        loadingItem = false;
        // Both views are stopped with stopAnimation(true) after the null checks.
        if (textView != null) {
            textView.stopAnimation(true);
        }
        if (bigEffectView != null) {
            bigEffectView.stopAnimation(true);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        enabled = true;
    }

    /**
     * 播放大特效
     *
     * @param item 特效数据
     */
    private void playBigEffect(final ComeEffectItem item) {
        // With a destroyed context the item stays at the head and nothing plays.
        if (ActivityUtil.isContextDestroyed(context)) {
            return;
        }
        // Returning here leaves the item queued; a later finish callback or addMessage calls
        // playNext again.
        if (bigEffectView.isAnimating() || textView.isAnimating() || loadingItem) { //之前还有动画
            return;
        }
        // Callers always pass queue.get(0), so this removes item itself.
        queue.remove(0);
        loadingItem = true;
        if (!TextUtils.isEmpty(item.bigSvgaUrl)) { //大特效
            SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // The large video is set and shown, but it starts here only when there is no
                    // base URL; otherwise it waits for textView's drawable in playBaseEffect.
                    loadingBigEffect = false;
                    bigEffectView.setVideoItem(videoItem);
                    bigEffectView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.baseSvgaUrl)) {
                        bigEffectView.startAnimation();
                    }
                    playBaseEffect(item);
                }

                @Override
                public void onError() {
                    // A cache parse failure deletes the cached file and fetches from the network
                    // once, with the flag already cleared. A second failure lands in the else
                    // branch, which hides the large view and still tries the base effect.
                    if (loadingBigEffect) { //删除缓存文件，重新下载一次
                        // The file name is the MD5 of the URL, the same key passed to parse.
                        deleteFile(Md5Utils.md5(item.bigSvgaUrl));
                        loadingBigEffect = false;
                        loadFromUrl(item.bigSvgaUrl, this);
                    } else { //尝试播放底部动画
                        bigEffectView.setVideoItem(null);
                        bigEffectView.setVisibility(View.GONE);
                        playBaseEffect(item);
                    }
                }
            };
            // Without a cached stream the load goes straight to the network and loadingBigEffect
            // stays false, so an error there never retries.
            InputStream stream = SvgaCache.openSvgaStream(context, item.bigSvgaUrl);
            if (stream != null) { //从缓存中读
                loadingBigEffect = true;
                svgaParser.parse(stream, Md5Utils.md5(item.bigSvgaUrl), callback, true);
            } else {
                loadFromUrl(item.bigSvgaUrl, callback);
            }
        } else { //无大特效，尝试播放底部动画
            // Clears any earlier video before the base effect; visibility is left unchanged.
            bigEffectView.setVideoItem(null);
            playBaseEffect(item);
        }
    }

    /**
     * 根据屏幕方向修改布局
     *
     * @param orientation 横竖屏
     */
    public void updateLayout(int orientation) {
        // Pausing first drops the queue and stops both views; resume at the end re-enables intake,
        // so nothing queued before survives a layout change.
        pause();
        // Landscape sets a fixed large-effect size; portrait makes it MATCH_PARENT. In both cases
        // the text view keeps the right margin and takes that orientation's bottom margin.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RelativeLayout.LayoutParams) textView.getLayoutParams())
                    .setMargins(0, 0, rightMargin, landscapeBottomMargin);
            textView.requestLayout();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigEffectView.getLayoutParams();
            layoutParams.width = effectWidth;
            layoutParams.height = effectHeight;
            bigEffectView.requestLayout();
        } else {
            ((RelativeLayout.LayoutParams) textView.getLayoutParams())
                    .setMargins(0, 0, rightMargin, portraitBottomMargin);
            textView.requestLayout();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigEffectView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            bigEffectView.requestLayout();
        }
        resume();
    }

    /**
     * svga特效数据格式
     */
    class ComeEffectItem {
        /**
         * Filled from the chat message in addMessage and read by the two play methods.
         */
        String nickname;

        String avatarUrl; //头像url
        String bigSvgaUrl; //大特效svga url
        String baseSvgaUrl; //页面底部svga url

        String message; //文字

        String nickColor; //昵称颜色
        String messageColor; //文字颜色
    }

    /**
     * 添加一个入场特效消息
     *
     * @param msg 聊天消息
     */
    public void addMessage(ChatMsg msg) {
        if (!enabled) {
            return;
        }
        // Only messages with getSystem() equal to 1 and a non-null effect whose level is not 0 are
        // queued.
        if (msg == null || msg.getSystem() != 1
                || msg.getComeEffect() == null || msg.getComeEffect().getLevel() == 0) {
            return;
        }
        ComeEffectItem comeEffect = new ComeEffectItem();
        comeEffect.nickname = msg.getUserNick();
        comeEffect.avatarUrl = msg.getUserImg();
        ChatMsg.ComeEffect effect = msg.getComeEffect();
        comeEffect.bigSvgaUrl = effect.getBigSVGAEffect();
        comeEffect.baseSvgaUrl = effect.getBaseSVGAEffect();
        comeEffect.message = effect.getMsg();
        comeEffect.nickColor = effect.getNickColor();
        comeEffect.messageColor = effect.getMsgColor();
        // Appending and then calling playNext either starts this item at once or leaves it waiting
        // behind a running or loading one.
        queue.add(comeEffect);
        playNext();
    }

    /**
     * 播放底部动画
     */
    private void playBaseEffect(final ComeEffectItem item) {
        // With no base URL, textView is not used. The queue then moves on from bigEffectView's
        // onFinished if the large effect started, or else from the next addMessage.
        if (TextUtils.isEmpty(item.baseSvgaUrl)) {
            loadingItem = false;
            return;
        }
        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                // The flag is cleared on success so that a later error on this callback is not
                // treated as a cache failure.
                loadingBaseEffect = false;
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }
                final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity(); //添加动态信息
                TextPaint namePaint = new TextPaint(); //昵称画笔
                // Color.parseColor throws on a malformed string; both the catch and an empty value
                // fall back to the same fixed color.
                if (!TextUtils.isEmpty(item.nickColor)) {
                    try {
                        namePaint.setColor(Color.parseColor(item.nickColor));
                    } catch (Exception e) {
                        namePaint.setColor(0xffffd26a);
                    }
                } else {
                    namePaint.setColor(0xffffd26a);
                }

                // TextPaint sizes are in pixels.
                namePaint.setTextSize(28.0f);
                namePaint.setFakeBoldText(true);
                String nick = item.nickname;
                float width = namePaint.measureText(nick);
                // If the width exceeds 258, 2, 3, ... trailing characters are dropped and "..." is
                // added until the width is under 258. For "ABCDEFGH" the tries run "ABCDEF...",
                // "ABCDE..." and so on, down to "A..." if nothing fits.
                if (width > 258) { //长度超过
                    int length = item.nickname.length();
                    for (int i = 2; i < length; i++) {
                        nick = item.nickname.substring(0, length - i) + "...";
                        if (namePaint.measureText(nick) < 258) {
                            break;
                        }
                    }
                }
                // The key passed to setDynamicText names the layer in the SVGA file that receives
                // this text, so "userNick", "message" and "userAvatar" must match the animation's
                // layer names.
                StaticLayout nameStaticLayout = new StaticLayout(nick, namePaint,
                        0,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                dynamicEntity.setDynamicText(nameStaticLayout, "userNick"); //添加昵称

                TextPaint textPaint = new TextPaint();
                if (!TextUtils.isEmpty(item.messageColor)) {
                    try {
                        textPaint.setColor(Color.parseColor(item.messageColor));
                    } catch (Exception e) {
                        textPaint.setColor(0xfffbd4b1);
                    }
                } else {
                    textPaint.setColor(0xfffbd4b1);
                }
                // The message text is 20 px and is not truncated.
                textPaint.setTextSize(20f);
                StaticLayout textStaticLayout = new StaticLayout(item.message, textPaint,
                        0,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                dynamicEntity.setDynamicText(textStaticLayout, "message"); //添加文字

                // With no avatar the drawable is built and both views start at once.
                if (TextUtils.isEmpty(item.avatarUrl)) { //无头像
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    textView.setImageDrawable(drawable);
                    // bigEffectView.startAnimation() is called only after textView has its drawable, here and
                    // in both avatar branches.
                    loadingItem = false;
                    textView.startAnimation();
                    bigEffectView.startAnimation();
                } else { //需要load图片作为头像
                    // The avatar loads asynchronously, so both animations start from this
                    // listener.
                    ImageUtil.loadBitmap(context, item.avatarUrl, new ImageLoader.RequestListener<Bitmap>() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, boolean isFirstResource, boolean isFromCache) {
                            // loadingItem is cleared before the checks, so a recycled bitmap or a
                            // destroyed context plays nothing but still lets the next item
                            // through.
                            loadingItem = false;
                            if (bitmap.isRecycled()) {
                                return false;
                            }
                            if (ActivityUtil.isContextDestroyed(context)) {
                                return false;
                            }

                            // Circular crop: an opaque anti-aliased oval is drawn on a transparent
                            // bitmap, and SRC_IN keeps the avatar's pixels only inside that oval.
                            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);
                            final Paint paint = new Paint();

                            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            final RectF rectF = new RectF(rect);

                            paint.setAntiAlias(true);
                            canvas.drawARGB(0, 0, 0, 0);
                            canvas.drawOval(rectF, paint);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(bitmap, rect, rect, paint);

                            dynamicEntity.setDynamicImage(output, "userAvatar");
                            SVGADrawable drawable1 = new SVGADrawable(videoItem, dynamicEntity);
                            textView.setImageDrawable(drawable1);
                            textView.startAnimation();
                            bigEffectView.startAnimation();
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e) {
                            // If the bitmap cannot be loaded, the avatar URL goes to the dynamic
                            // entity instead and both views still get startAnimation().
                            dynamicEntity.setDynamicImage(item.avatarUrl, "userAvatar");
                            SVGADrawable drawable2 = new SVGADrawable(videoItem, dynamicEntity);
                            textView.setImageDrawable(drawable2);
                            loadingItem = false;
                            textView.startAnimation();
                            bigEffectView.startAnimation();
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onError() {
                // Same retry rule as the large effect. On a second failure the item is given up:
                // loadingItem is cleared and the next queued item is tried.
                if (loadingBaseEffect) { //删除缓存文件，重新下载一次
                    deleteFile(Md5Utils.md5(item.baseSvgaUrl));
                    loadingBaseEffect = false;
                    loadFromUrl(item.baseSvgaUrl, this);
                } else { //出错，尝试播放下一队列动画
                    loadingItem = false;
                    playNext();
                }
            }
        };
        // The base effect is read from the cache when a stream exists and from the network
        // otherwise.
        InputStream stream = SvgaCache.openSvgaStream(context, item.baseSvgaUrl);
        if (stream != null) { //从缓存中读
            loadingBaseEffect = true;
            svgaParser.parse(stream, Md5Utils.md5(item.baseSvgaUrl), callback, true);
        } else {
            loadFromUrl(item.baseSvgaUrl, callback);
        }
    }

    /**
     * The argument is used as a file path; the result of delete is ignored.
     */
    private void deleteFile(String url) { //删除缓存文件
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A malformed URL prints the stack trace and then reports onError to the callback.
     */
    private void loadFromUrl(String url, SVGAParser.ParseCompletion callback) {
        try {
            svgaParser.parse(new URL(url), callback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Stops and empties as pause does, then drops the context reference.
     */
    public void release() {
        pause();
        context = null;
    }
}
