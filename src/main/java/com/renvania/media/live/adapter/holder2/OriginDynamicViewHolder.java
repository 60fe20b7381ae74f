/*
 * Binds a forwarded dynamic: a repost text built from the description and a chain of comments,
 * plus a quoted original block with the video author's nick and title, cover, game and time. Taps
 * on the comment, share, original background and dynamic areas go to private handlers. Each
 * handler logs the click under one event name with an action, calls the optional
 * DynamicActionListener, then opens a screen or shares. Share and video entry are refused with a
 * toast when the video status is not 0, while comment and detail entry have no such check. Nicks
 * are ClickableSpans that open a profile.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.util.DigitUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.adapter2.DynamicAdapter.DynamicActionListener;
import com.renvania.media.live.player.widget.ParentClickLinkMovement;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.List;

public class OriginDynamicViewHolder extends RefreshViewHolder {

    private TextView originContent;
    private ImageView videoCover;
    private TextView gameName;
    private TextView time;
    private View commentArea;
    private TextView commentCount;
    private View videoDeletedView;
    private TextView dynamicContent;
    private View shareArea;
    private View originBg;
    private View dynamicArea;

    public OriginDynamicViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Returns a fresh span on each call, carrying the same fixed colour that the comment nick
     * spans paint with.
     */
    private ForegroundColorSpan authorColorSpan() {
        return new ForegroundColorSpan(Color.parseColor("#5d8bbd"));
    }

    @Override
    protected void initView() {
        originContent = (TextView) findViewById(R2.id.tv_origin_content);
        videoCover = (ImageView) findViewById(R2.id.iv_video);
        gameName = (TextView) findViewById(R2.id.tv_game_name);
        time = (TextView) findViewById(R2.id.tv_time);
        shareArea = findViewById(R2.id.share_area);

        commentArea = findViewById(R2.id.comment_area);
        commentCount = (TextView) findViewById(R2.id.tv_comment_count);
        videoDeletedView = findViewById(R2.id.rl_video_del_view);
        dynamicContent = (TextView) findViewById(R2.id.tv_dynamic_content);
        originBg = findViewById(R2.id.origin_bg);
        dynamicArea = findViewById(R2.id.dynamic_area);
    }

    /**
     * The click is logged before the status check, so a refused share is still reported.
     */
    private void share(Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("share");
        // Any status other than 0 counts as deleted. The listener is not called and nothing is
        // shared.
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }
        if(actionListener!=null){
            actionListener.onAction();
        }
        ListenerUtil.onShareDynamic(context, dynamic);
    }


    /**
     * Follows the same order as share: log, status check, listener, then open the player with the
     * last flag false. The video id must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    private void enterVideo(final Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("enter_video");
        if (dynamic.getVideoStatus() != 0) {
            ToastUtil.showToast(context,"视频已删除，不可操作哦~");
            return;
        }
        if(actionListener!=null){
            actionListener.onAction();
        }
        YPReflexUtil.enterPlayVideoActivity(context,
                Integer.parseInt(dynamic.getVideoId()),
                dynamic.getVideoTitle(),
                dynamic.getVideoPath(),
                dynamic.getVideoPicUrl(),
                dynamic.getGameName(),
                false);
    }

    /**
     * Unlike share and enterVideo, there is no status check, so the detail screen opens even when
     * the video status is not 0.
     */
    private void enterDynamicDetail(final Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("enter_dynamic_detail");
        if(actionListener!=null){
            actionListener.onAction();
        }
        YPReflexUtil.enterDynamicDetailActivity(context,
                dynamic.getDynamicId(),
                Integer.parseInt(dynamic.getVideoId()),
                false);
    }

    public void bind(final Dynamic dynamic, int position, final DynamicActionListener actionListener) {
        ImageUtil.load(context, dynamic.getVideoPicUrl(), videoCover);
        gameName.setText(dynamic.getGameName());
        time.setText(dynamic.getTimeStr());
        // A count of zero or less shows the fixed label instead of a number.
        commentCount.setText(dynamic.getCommentCount() > 0 ? DigitUtil.format(dynamic.getCommentCount()) : "评论");
        //处理评论数据，“//”作分割线
        SpannableStringBuilder span = new SpannableStringBuilder("");
        // The description is appended first, and the comments follow after it.
        span.append(dynamic.getDesc());
        final List<Dynamic.Comment> commentList = dynamic.getCommentList();
        if (commentList != null) {
            // The loop runs from the last comment to the first, so the list's last element is
            // printed first. With desc "D" and comments [A, B], the text reads
            // "D//Bnick：Bcontent//Anick：Acontent".
            for (int i = commentList.size() - 1; i >= 0; i--) {
                // The separator goes before every entry except the first one printed when the
                // description is empty, so the text never starts with "//".
                if (i < commentList.size() - 1 ||
                        !TextUtils.isEmpty(dynamic.getDesc())) {
                    span.append("//");
                }
                final Dynamic.Comment comment = commentList.get(i);
                // With an empty description, the first printed comment gets no nick prefix. For
                // [A, B] with desc "", the text is "Bcontent//Anick：Acontent".
                if (i != commentList.size() - 1 ||
                        !TextUtils.isEmpty(dynamic.getDesc())) {
                    SpannableString sp = new SpannableString(comment.getNick() + "：");
                    // Each comment nick opens that commenter's profile. updateDrawState replaces
                    // the default link styling with the fixed colour and no underline.
                    sp.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            reportClick("nick");
                            ListenerUtil.onToPersonal(context,comment.getUid(),null);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.parseColor("#5d8bbd"));
                            ds.setUnderlineText(false);
                        }
                    }, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(sp);
                }
                span.append(comment.getContent());
            }
        }
        // The movement method is what lets the ClickableSpans receive taps. The transparent
        // highlight keeps a pressed nick from being tinted.
        dynamicContent.setMovementMethod(ParentClickLinkMovement.getInstance());
        dynamicContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        dynamicContent.setText(span);

        // Nick and title are joined and parsed as HTML together, so tags and entities in either
        // are turned into styled text before the spans are laid over the result.
        SpannableString spannable = new SpannableString(Html.fromHtml(dynamic.getVideoAuthorNick()+"："+dynamic.getVideoTitle()));
        // The span end is the parsed length of the nick plus the colon: nick "Ann" covers 0..4, "Ann：".
        // Parsing the nick with its colon keeps the end in step with markup or entities in the nick.
        final int nickEnd = Math.min(Html.fromHtml(dynamic.getVideoAuthorNick() + "：").length(), spannable.length());
        // The colour span and the click span share the range 0..nickEnd, so only the nick and its
        // colon are coloured and tappable, while the title stays plain.
        spannable.setSpan(authorColorSpan(), 0, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span only removes the underline and leaves the colour alone, so the nick keeps the
        // colour from authorColorSpan. A tap opens the video author's profile.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                reportClick("nick");
                ListenerUtil.onToPersonal(context,dynamic.getVideoAuthorUid(),null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        originContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        originContent.setMovementMethod(ParentClickLinkMovement.getInstance());
        originContent.setText(spannable);
        // Status 0 shows the original text and hides the deleted overlay; any other value does the
        // reverse. Both views are set on every bind, so recycled rows switch correctly.
        videoDeletedView.setVisibility(dynamic.getVideoStatus()==0?View.GONE:View.VISIBLE);
        originContent.setVisibility(dynamic.getVideoStatus()==0?View.VISIBLE:View.GONE);
        // All four listeners are replaced on each bind, so they act on the Dynamic this row
        // currently shows.
        commentArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               openComment(dynamic, actionListener);
            }
        });
        shareArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                share(dynamic, actionListener);
            }
        });
        // A tap on the original background plays the video, while a tap on the outer dynamic area
        // opens the detail screen.
        originBg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                enterVideo(dynamic, actionListener);
            }
        });

        dynamicArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                enterDynamicDetail(dynamic, actionListener);
            }
        });
    }

    /**
     * Does the same as enterDynamicDetail apart from the logged action: no status check, the
     * listener is called, and the detail screen opens with the flag false.
     */
    private void openComment(Dynamic dynamic, DynamicActionListener actionListener) {
        reportClick("comment");
        if(actionListener!=null){
            actionListener.onAction();
        }
        YPReflexUtil.enterDynamicDetailActivity(context,
                dynamic.getDynamicId(),
                Integer.parseInt(dynamic.getVideoId()),
                false);
    }

    /**
     * Every click becomes one "livepage_dynamic_click" event whose map holds a single "action"
     * key. A new map is built per call.
     */
    private void reportClick(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        ListenerUtil.onReceive("livepage_dynamic_click", params);
    }
}
