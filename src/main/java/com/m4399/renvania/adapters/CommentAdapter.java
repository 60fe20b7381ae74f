/*
 * Renders second-level comments, with each item's own type picking its row: type 1 is a comment
 * line and type 3 is a "more comments" link. A comment line is one SpannableString built from
 * HTML. In it, nicknames get a fixed color and a ClickableSpan that logs an analytics event and
 * opens that user's personal page, and the trailing audit tip is drawn smaller in a secondary
 * color. Taps on the line and on the more link go to the CommentActionListener, which may be null.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.ClickableSpanMovementMethod;

import java.util.HashMap;

/**
 * 二次评论的适配器
 */
public class CommentAdapter extends SimpleRecyclerAdapter<Comment>{
    private Context context;
    private CommentActionListener listener;
    /**
     * Returns a new span on every call because attaching one span instance to a Spannable a second
     * time moves it rather than copying it, so each colored range needs its own object.
     */
    private ForegroundColorSpan getFooterPosition(){
        return new ForegroundColorSpan(Color.parseColor("#5d8bbd"));
    }

    /**
     * Logs the same event with location "nick" for every nickname tap, whether it opens the sender
     * or the replied-to user.
     */
    private void trackNickClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "nick");
        AnalyticsUtil.trackEventWithParams("dynamic_detail_comment_list_click", map);
    }

    public CommentAdapter(Context context,CommentActionListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * The Comment's own type drives both the layout choice in getItemLayoutId and the binding
     * branch in convert.
     */
    @Override
    protected int getDataItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Comment item, int position) {
        switch (getDataItemViewType(position)) {
            case 1:
                bindComment(holder,item,position);
                break;
            case 3:
                bindMoreLink(holder,item);
                break;
        }
    }

    private void bindComment(RecyclerViewHolder holder,final Comment item,int position){
        SpannableString spanTxt;

        // A root comment reads nickname then colon; a reply reads sender, 回复, receiver, colon, and
        // so needs two clickable ranges.
        if(item.isFromRoot()){
            spanTxt = new SpannableString(Html.fromHtml(item.getFromAuthor()+"："+item.getContent()+item.getAuditTip()));
            // The end at nickname length plus one also takes in the full-width colon, so the
            // nickname and the colon are colored and clickable together.
            spanTxt.setSpan(getFooterPosition(), 0, item.getFromAuthor().length() +1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //昵称的可点击
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    trackNickClick();
                    PersonalActivity.enterActivity(context,item.getFromUid());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, item.getFromAuthor().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            // In a reply, the sender's colored and clickable range stops at the nickname, which
            // leaves 回复 plain.
            spanTxt = new SpannableString(Html.fromHtml(item.getFromAuthor()+"回复"+item.getToAuthor()+"："+item.getContent()+item.getAuditTip()));
            spanTxt.setSpan(getFooterPosition(), 0, item.getFromAuthor().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //fromAuthor的可点击
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    trackNickClick();
                    PersonalActivity.enterActivity(context,item.getFromUid());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, item.getFromAuthor().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //toAuthor高亮加可点击
            spanTxt.setSpan(getFooterPosition(), item.getFromAuthor().length() + 2,
                    item.getFromAuthor().length() + 1 + item.getToAuthor().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The receiver range starts after the two characters of 回复 and ends at sender length
            // plus receiver length plus three, so it includes the colon. With a 3-character sender
            // and a 2-character receiver, the range is 5 to 8, covering the receiver and the
            // colon.
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    trackNickClick();
                    PersonalActivity.enterActivity(context,item.getToUid());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, item.getFromAuthor().length() + 2,
                    item.getFromAuthor().length() + 1 + item.getToAuthor().length() + 2 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The audit tip is appended last, so its range is counted back from the end of the text by
        // the tip's length.
        spanTxt.setSpan(new AbsoluteSizeSpan(11, true), spanTxt.length() - item.getAuditTip().length(), spanTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小 true表示前面的数字为dp
        spanTxt.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.m4399youpai_text_secondary_color_light)),
                spanTxt.length() - item.getAuditTip().length(),
                spanTxt.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

        TextView tvComment = (TextView)holder.getView(R.id.tv_comment);
        //加这个后昵称的可点击效果才生效
        tvComment.setMovementMethod(ClickableSpanMovementMethod.getInstance());
        // A transparent highlight stops the TextView from painting a colored background over a
        // span while it is pressed.
        tvComment.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvComment.setText(spanTxt);
        // Tapping the text line reports the whole comment to the listener; nothing happens when no
        // listener was given.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCommentClick(item);
                }
            }
        });

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Only type 1 gets the comment layout; every other type, including the more link, gets the
        // tips layout.
        return viewType==1?R.layout.m4399_layout_dynamic_detail_second_comment_item:R.layout.m4399_layout_dynamic_detail_second_comment_tips_item;
    }

    private void bindMoreLink(RecyclerViewHolder holder,final Comment item){
        // The link text embeds the remaining count, and its tap only notifies onMoreClick, which
        // leaves any loading to the listener.
        holder.setText3(R.id.tv_more,"更多"+item.getMoreCount()+"条评论")
                .setOnClickListener2(R.id.tv_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onMoreClick();
                        }
                    }
                });
    }

    /**
     * Callbacks from the rows to the owning screen: onCommentClick receives the tapped comment,
     * and onMoreClick receives no data.
     */
    public interface CommentActionListener{
        void onMoreClick();

        void onCommentClick(Comment item);
    }
}
