/*
 * Plays guild assembly messages one at a time on a single SVGA view, with the guild name and
 * content written as colored text and the guild icon as a round image inside the animation.
 * enqueue appends each message and calls playNext, which hands the head to playEffect. That method
 * removes it only when enabled, when the view is not animating and when no load is pending. Each
 * file is parsed from the cache stream when one exists, with one network retry after a cache parse
 * failure. The view's onFinished, a final load error or an empty effect URL moves the queue on;
 * pause and release empty it.
 */
package com.renvania.media.live.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import app.image.ImageLoader;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.live.player.util.SvgaCache;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 战队入场播放
 */
public class GuildEffectOverlay {

    /**
     * Set to null by release; the callbacks check for null so that results arriving afterwards are
     * dropped.
     */
    private SVGAImageView effectView;
    private SVGAParser svgaParser;
    /**
     * Read once at construction; it scales the text size and the truncation limit.
     */
    private int screenWidth;
    /**
     * True only while a cached stream is being parsed; onError reads it to choose between a
     * cache-delete retry and moving on.
     */
    private boolean loadingEffect = false;
    /**
     * Set before a parse starts and cleared once the drawable is set or the load is given up;
     * while true, playEffect refuses the next message.
     */
    private boolean loadPending = false;
    private boolean enabled = true;
    /**
     * Messages waiting to play. The head stays while effectView.isAnimating() is true or an effect is loading and is removed once
     * playEffect begins loading it.
     */
    private List<GuildAssembleMsg> queue;

    public GuildEffectOverlay(SVGAImageView effectView) {
        this.effectView = effectView;
        this.queue = new ArrayList<>();
        if (effectView != null) {
            screenWidth = DensityUtil.getScreenWidth(effectView.getContext());
        }
        init();
    }

    private void init() {
        effectView.setLoops(1);
        effectView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Each time this fires, the view is stopped and the next queued message is tried.
                // playEffect still returns early while effectView.isAnimating() is true.
                if (svgaParser != null) {
                    effectView.stopAnimation(true);
                    playNext();
                }
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });
        // The parser uses the view's context; the view must already be non-null here.
        svgaParser = new SVGAParser(effectView.getContext());
    }

    private void clearQueue() {
        queue.clear();
    }

    private void playNext() {
        // With an empty queue nothing happens until the next enqueue.
        if (queue.size() == 0) {
            return;
        }
        GuildAssembleMsg item = queue.get(0);
        playEffect(item);
    }

    /**
     * 播放
     *
     * @param msg 战队消息
     */
    private void playEffect(final GuildAssembleMsg msg) {
        if (!enabled) {
            return;
        }
        if (effectView == null || effectView.isAnimating() || loadPending) { //之前还有动画
            return;
        }
        // playNext always passes queue.get(0), so this removes msg.
        queue.remove(0);
        // A message with no effect URL is dropped and the next one is tried at once, so a run of
        // such messages is drained in one call chain.
        if (!TextUtils.isEmpty(msg.getEffectSvgaUrl())) {
            SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    loadingEffect = false;
                    // If the overlay was released or paused during the parse, the result is
                    // discarded and loadPending is reset so later messages are not blocked.
                    if (effectView == null || !enabled) {
                        loadPending = false;
                        return;
                    }
                    //添加动态信息
                    final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    //文字画笔
                    TextPaint textPaint = new TextPaint();
                    // parseColor throws on a missing or malformed string; the catch then falls
                    // back to a fixed color.
                    try {
                        textPaint.setColor(Color.parseColor(msg.getContentColor()));
                    } catch (Exception e) {
                        textPaint.setColor(0xffeac279);
                    }
                    // 13 dp is converted to pixels and scaled by 720 / screenWidth. On a 1440-px
                    // screen at density 3 that gives 39 × 0.5 = 19.5 px.
                    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, effectView.getResources().getDisplayMetrics()) * 720f / screenWidth);
                    textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    String nick = msg.getGuildName();
                    // The leading space separates the content from the guild name in the combined
                    // text.
                    String content = " " + msg.getContent();
                    float width = textPaint.measureText(nick + content);
                    // The limit is screenWidth * 300 / 720 in float arithmetic, so 1440 px gives
                    // 600. An empty name is left as is. Otherwise 2, 3, ... trailing characters
                    // are replaced with "..." until name plus content fits, ending at one
                    // character if nothing does.
                    if (width > screenWidth * 300f / 720 && !TextUtils.isEmpty(nick)) { //长度超过
                        int length = nick.length();
                        for (int i = 2; i < length; i++) {
                            nick = msg.getGuildName().substring(0, length - i) + "...";
                            if (textPaint.measureText(nick + content) <= screenWidth * 300f / 720) {
                                break;
                            }
                        }
                    }

                    //设置颜色
                    SpannableStringBuilder content1 = new SpannableStringBuilder(nick + content);
                    // The span colors only the name, including any "..." added by truncation; with
                    // an invalid color the name keeps the paint color.
                    try {
                        content1.setSpan(new ForegroundColorSpan(Color.parseColor(msg.getGuildNameColor())), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        //颜色无效时不设置
                    }

                    //文字StaticLayout
                    StaticLayout staticLayout2 = new StaticLayout(content1, 0, content1.length(), textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

                    // The key names the text layer in the SVGA file, and "userAvatar" below names
                    // the image layer.
                    dynamicEntity.setDynamicText(staticLayout2, "message"); //添加文字

                    // With no icon the drawable is set and played at once; otherwise playback
                    // waits for the asynchronous icon load.
                    if (TextUtils.isEmpty(msg.getGuildIcon())) {
                        loadPending = false;
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        effectView.setImageDrawable(drawable);
                        effectView.startAnimation();
                    } else {

                        //需要load图片作为头像
                        ImageUtil.loadBitmap(effectView.getContext(), msg.getGuildIcon(), new ImageLoader.RequestListener<Bitmap>() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, boolean isFirstResource, boolean isFromCache) {
                                // loadPending is cleared before the checks, so a recycled bitmap
                                // or a released overlay plays nothing but still unblocks the
                                // queue.
                                loadPending = false;
                                if (bitmap.isRecycled()) {
                                    return false;
                                }
                                if (effectView == null || !enabled) {
                                    return false;
                                }

                                // Circular crop: an opaque oval is drawn on a transparent bitmap,
                                // and SRC_IN keeps the icon's pixels only inside it.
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
                                effectView.setImageDrawable(drawable1);
                                effectView.startAnimation();
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e) {
                                // Without a bitmap, the icon URL itself goes to the dynamic entity
                                // and playback still starts.
                                loadPending = false;
                                if (effectView == null || !enabled) {
                                    return false;
                                }
                                dynamicEntity.setDynamicImage(msg.getGuildIcon(), "userAvatar");
                                SVGADrawable drawable2 = new SVGADrawable(videoItem, dynamicEntity);
                                effectView.setImageDrawable(drawable2);
                                effectView.startAnimation();
                                return false;
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    // The first failure from the cache deletes the cached file and fetches from
                    // the network. A second failure clears loadPending and moves to the next
                    // message.
                    if (loadingEffect) { //删除缓存文件，重新下载一次
                        deleteFile(Md5Utils.md5(msg.getEffectSvgaUrl()));
                        loadingEffect = false;
                        loadFromUrl(msg.getEffectSvgaUrl(), this);
                    } else {
                        loadPending = false;
                        playNext();
                    }
                }
            };

            // Setting loadPending before the asynchronous parse makes any playNext that runs in
            // the meantime return without taking a message.
            loadPending = true;
            // Without a cached stream the load goes straight to the network and loadingEffect
            // stays false, so an error there does not retry.
            InputStream stream = SvgaCache.openSvgaStream(effectView.getContext(), msg.getEffectSvgaUrl());
            if (stream != null) { //从缓存中读
                loadingEffect = true;
                svgaParser.parse(stream, Md5Utils.md5(msg.getEffectSvgaUrl()), callback, true);
            } else {
                loadFromUrl(msg.getEffectSvgaUrl(), callback);
            }
        } else {
            playNext();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // This only re-enables intake; pause already emptied the queue, so nothing earlier is
        // replayed.
        enabled = true;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Clearing the queue and stopping the view with stopAnimation(true) discards everything
        // waiting; the null check covers calls after release.
        enabled = false;
        clearQueue();

        if (effectView != null) {
            effectView.stopAnimation(true);
        }
    }

    /**
     * 添加进队列
     */
    public void enqueue(GuildAssembleMsg msg) {
        // Messages arriving while paused are dropped rather than kept.
        if (!enabled) {
            return;
        }

        if (msg == null) {
            return;
        }

        // Appending and then calling playNext starts this message at once if the view is idle;
        // otherwise it waits for onFinished.
        queue.add(msg);
        playNext();
    }

    /**
     * The argument, the MD5 of the URL, is used as a file path; the result of delete is ignored.
     */
    private void deleteFile(String url) { //删除缓存文件
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }

    private void loadFromUrl(String url, SVGAParser.ParseCompletion callback) {
        try {
            // A malformed URL prints the stack trace and reports an error to the callback.
            svgaParser.parse(new URL(url), callback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Pauses and then nulls the view, so callbacks that arrive later hit the null checks and
     * return.
     */
    public void release() {
        pause();
        effectView = null;
    }
}
