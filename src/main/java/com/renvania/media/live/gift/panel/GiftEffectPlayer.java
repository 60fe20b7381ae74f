/*
 * Plays gift effects one at a time from a queue of GiftMsg. Carry messages are shown on a
 * PickEffectView, and the others are parsed as SVGA animations into an SVGAImageView. enqueue
 * places the message and starts playback only when nothing is loading, animating or showing. After
 * that, the SVGA finish callback, the pick view's completion listener or a failed download calls
 * playNext to move on. playNext dispatches the head and removes it at once, so the effect on
 * screen is no longer queued. The loading and playing flags are shared between playNext and the
 * asynchronous parse callbacks.
 */
package com.renvania.media.live.gift.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.player.widget.PickEffectView;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/**
 * This class is responsible for managing gift effects
 */
public class GiftEffectPlayer {

    /**
     * Pending effects in play order, and also the lock that enqueue and the pick view's completion
     * listener hold while advancing.
     */
    private final LinkedList<GiftMsg> effectQueue;
    private SVGAImageView svgaView;
    private Context context;
    /**
     * True only while a cached local SVGA stream is being parsed; onError reads it to tell a bad
     * cache file, which is deleted and refetched by URL, from a failed download, which is skipped.
     */
    private boolean playing = false;
    /**
     * True from the start of an SVGA parse until it completes or fails; while it is set, enqueue
     * does not start playback over a load in progress.
     */
    private boolean loading = false;
    private PickEffectView pickEffectView;
    private SVGAParser svgaParser;

    public GiftEffectPlayer(Context context, SVGAImageView svgaView, PickEffectView pickEffectView) {
        this.context = context;
        this.svgaView = svgaView;
        this.pickEffectView = pickEffectView;
        effectQueue = new LinkedList<>();
        // A finished pick effect advances the queue under the same lock as enqueue.
        this.pickEffectView.setAnimListener(new PickEffectView.CompletionListener() {
            @Override
            public void onCompleted() {
                synchronized (effectQueue) {
                    playNext();
                }
            }
        });

        // Must run after the fields are set: it uses svgaView without a null check and creates the
        // parser that playNext needs.
        initSvga();
    }

    /**
     * Hides only the SVGA view; the pick view and the queue are left unchanged.
     */
    public void hideView(int viewType) {
        svgaView.setVisibility(View.GONE);
    }

    public void enqueue(GiftMsg msg) {
        synchronized (effectQueue) {
            // Carry messages always go to the tail, whoever sent them.
            if (msg.isCarryMsg()) {
                effectQueue.add(msg);
            } else {
                // Gifts from other users, and any gift when the queue is empty, are appended in
                // arrival order.
                if (!msg.getUid().equals(LiveManager.getInstance().getUid()) || effectQueue.isEmpty()) {
                    effectQueue.add(msg);
                } else {
                    // A gift from the current user goes before the first non-carry message from a
                    // different user, passing over carry messages and the user's own earlier
                    // gifts. For example, with [own gift, carry, other's gift] it lands at index
                    // 2. If no such message exists, it is appended.
                    boolean addSuccess = false;
                    for (int i = 0; i < effectQueue.size(); i++) {
                        if (!effectQueue.get(i).isCarryMsg() && !effectQueue.get(i).getUid().equals(msg.getUid())) {
                            effectQueue.add(i, msg);
                            addSuccess = true;
                            break;
                        }
                    }
                    if (!addSuccess) {
                        effectQueue.add(msg);
                    }
                }
            }
            // Starts playback only when idle: no parse running, the SVGA view not animating and
            // the pick view gone. Otherwise a completion callback picks this message up later.
            if (!loading && (svgaView == null || !svgaView.isAnimating())
                    && (pickEffectView == null || pickEffectView.getVisibility() == View.GONE)) {
                playNext();
            }
        }
    }

    /**
     * start animation for next gift msg
     */
    private void playNext() {
        // Stops advancing once the owning activity is destroyed, leaving the rest of the queue in
        // place.
        if (ActivityUtil.isContextDestroyed(context)) return;
        if (!effectQueue.isEmpty()) {
            GiftMsg msg = effectQueue.get(0);

            //播放效果
            if (msg.isCarryMsg()) {
                if (pickEffectView != null) {
                    pickEffectView.setPickInfo(msg.getCarryPickMsg().getUserNick(), msg.getCarryPickMsg().getPickNum());
                    pickEffectView.show();
                }
            } else {
                if (svgaView != null) {
                    if (!TextUtils.isEmpty(msg.getEffectSvgaUrl())) {
                        final int type = msg.getGiftType();
                        // The landscape file is used only in landscape, and only when the message
                        // has a landscape URL; otherwise the portrait URL serves both
                        // orientations.
                        boolean isLand = ScreenUtil.isLandscape(context) && !TextUtils.isEmpty(msg.getEffectSvgaLandscapeUrl());
                        final String url = isLand ? msg.getEffectSvgaLandscapeUrl() : msg.getEffectSvgaUrl();
                        final boolean finalIsLand = isLand;
                        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                                playing = false;
                                loading = false;
                                svgaView.setVideoItem(videoItem);
                                svgaView.setVisibility(View.VISIBLE);
                                svgaView.startAnimation();
                            }

                            @Override
                            public void onError() {
                                // A failed local parse deletes that cached file for this gift type
                                // and orientation, then retries from the network with this same
                                // callback. playing is cleared first, so a second failure takes
                                // the skip branch instead of looping.
                                if (playing) {//暂时只处理本地解析错误，重新加载
                                    GiftManager.getInstance().deleteSVGA(type, finalIsLand);
                                    playing = false;
                                    loadSvgaFromUrl(url, this);
                                } else {
                                    // A failed download clears and hides the view and moves on,
                                    // taking the queue lock as enqueue does.
                                    svgaView.setVideoItem(null);
                                    svgaView.setVisibility(View.GONE);
                                    loading = false;
                                    synchronized (effectQueue) {
                                        playNext();
                                    }
                                }
                            }
                        };
                        // Set before either load path, so an enqueue that arrives during the
                        // asynchronous parse does not start another one.
                        loading = true;
                        // A non-null stream means a cached copy exists; it is parsed locally, and
                        // playing marks that path.
                        InputStream is = GiftManager.getInstance().getSVGAInputStream(type, url, finalIsLand);
                        if (is != null) {
                            playing = true;
                            svgaParser.parse(is, url, callback, true);
                        } else {
                            loadSvgaFromUrl(url, callback);
                        }
                    } else {
                        // A message with no SVGA URL is skipped. It is removed here and the next
                        // one starts at once, and the return keeps the shared removal below from
                        // removing a second message.
                        svgaView.setVideoItem(null);
                        effectQueue.remove(0);
                        playNext();
                        return;
                    }
                }
            }

            // The parse is asynchronous, so the head is removed right after dispatch; when the
            // effect finishes, its callback plays the new head.
            effectQueue.remove(0);
        }
    }

    private void initSvga() {
        // One loop per effect, so onFinished fires after a single pass and advances the queue.
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playNext();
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
        svgaParser = new SVGAParser(this.context);
    }

    private void loadSvgaFromUrl(String url, SVGAParser.ParseCompletion callback) {
        try {
            svgaParser.parse(new URL(url), callback);
        } catch (MalformedURLException e) {
            // Clears loading so a later enqueue can start playback again; the parse callback is
            // not reached for a malformed URL.
            loading = false;
            e.printStackTrace();
        }
    }

    /**
     * Drops all pending effects, stops the current SVGA animation and hides the pick view.
     */
    public void clear() {
        if (effectQueue != null && !effectQueue.isEmpty()) {
            effectQueue.clear();
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (pickEffectView != null) {
            pickEffectView.hide();
        }
    }

}
