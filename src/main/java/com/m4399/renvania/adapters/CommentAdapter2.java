/*
 * Binds top-level comments, and each row carries its own nested list of replies drawn by a
 * CommentAdapter. The row type comes from Comment.getType(): 1 is a real comment, 2 is the empty
 * placeholder that fills an otherwise empty list, and 3 is a "more replies" footer appended to a
 * reply list. The add and remove methods edit either the top-level items or a comment's child list
 * in place, then redraw everything with notifyDataSetChanged. All reply lists share one
 * RecycledViewPool. Clicks are recorded through AnalyticsUtil and passed on to the
 * CommentActionListener.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.widget.ClickableLinkMovementMethod;
import com.renvania.framework.util.ImageUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class CommentAdapter2 extends SimpleRecyclerAdapter<Comment> {
    private Context context;
    private CommentActionListener listener;
    /**
     * Created lazily on the first bind and handed to every reply list, so reply rows scrolled out
     * of one parent can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public CommentAdapter2(Context context) {
        this.context = context;
    }

    /**
     * 移除更多回复
     *
     * @param comment
     */
    private void removeMoreFooter(Comment comment) {
        // bindComment only ever appends a type 3 footer at the tail, so only the last entry needs
        // checking; an empty list is left alone.
        List<Comment> list = comment.getChildCommentList();
        if (list.size() > 0 && list.get(list.size() - 1).getType() == 3) {
            list.remove(list.size() - 1);
        }
    }

    private void addEmptyPlaceholderIfNeeded() {
        // A type 2 comment keeps one row on screen, and getItemLayoutId gives that row the empty
        // layout, so an empty list never shows blank.
        if (items.size() == 0) {
            items.add(new Comment(2));
        }
    }

    /**
     * 移除空占位评论
     */
    private void removeEmptyPlaceholder() {
        // The placeholder is only added to an empty list, so it can only sit at index 0.
        if (items.size() > 0 && items.get(0).getType() == 2) {
            items.remove(0);
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Placeholders report 2 and get the empty layout; real comments report 1 and are the only
        // rows convert binds.
        return items.get(position).getType();
    }

    @Override
    public void replaceAll(List<Comment> list) {
        // Repeated entries are dropped from the caller's own list before the base class takes it,
        // so the passed list is changed as well.
        removeDuplicates(list);
        super.replaceAll(list);
    }

    private void bindComment(RecyclerViewHolder holder, final Comment item, int position) {

        // The audit tip is appended to the HTML content, and the spans below style the last
        // characters, as many as the raw tip has. For example, a rendered text of 20 characters
        // and a 4-character tip gives spans over 16 to 20; an empty tip gives an empty range.
        SpannableString spannableString = new SpannableString(Html.fromHtml(item.getContent() + item.getAuditTip()));
        if (spannableString.length() > 0) {
            // 设置文本大小
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), spannableString.length() - item.getAuditTip().length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文本颜色
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.m4399youpai_text_secondary_color_light)), spannableString.length() - item.getAuditTip().length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView contentView = (TextView) holder.getView(R.id.tv_content);
        // The link movement method lets links inside the rendered HTML respond to taps.
        contentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        contentView.setText(spannableString, TextView.BufferType.SPANNABLE);

        holder.loadImage(R.id.civ_user, item.getFromAuthorImg(), ImageUtil.DefaultImageType.USER)
                .setText(R.id.tv_user_name, item.getFromAuthor())
                .setText(R.id.tv_date, item.getDateLine())
                .setOnClickListener(R.id.civ_user, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        reportClick("avatar");
                        PersonalActivity.enterActivity(context, item.getFromUid());
                    }
                })
                .setOnClickListener(R.id.tv_user_name, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        reportClick("nick");
                        PersonalActivity.enterActivity(context, item.getFromUid());
                    }
                })
                .setOnClickListener(R.id.view_comment_area, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event and the callback both happen only when a listener is
                        // set.
                        if (listener != null) {
                            reportClick("first_comment");
                            listener.onCommentClick(item);
                        }
                    }
                });

        ((CircleImageView) holder.getView(R.id.civ_user)).setTalentFlag(item.getFromAuthorCertificationType());

        RecyclerView childList = (RecyclerView) holder.getView(R.id.rv_comment);
        // Rows are recycled, so the spacing decoration is added only once; adding it on every bind
        // would stack the spacing.
        if (childList.getItemDecorationCount() == 0) {
            childList.addItemDecoration(new SpacingItemDecoration(0, 6, false));
        }

        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
        }

        childList.setRecycledViewPool(recycledViewPool);
        // Nested scrolling is off and the layout manager below refuses vertical scrolling, so the
        // reply list lays out all its rows and only the outer list scrolls.
        childList.setNestedScrollingEnabled(false);

        if (item.getChildCommentList().size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Rows of a detached reply list go back to the shared pool.
            layoutManager.setRecycleChildrenOnDetach(true);
            childList.setLayoutManager(layoutManager);

            // A new child adapter is built on every bind and captures this parent comment, so a
            // tap on a reply or on the footer reaches the listener with the right parent.
            BaseRecyclerAdapter<Comment> childAdapter = new CommentAdapter(context, new CommentAdapter.CommentActionListener() {
                @Override
                public void onCommentClick(Comment comment) {
                    if (listener != null) {
                        reportClick("secondary_comment");
                        listener.onReplyClick(item, comment);
                    }
                }

                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onMoreRepliesClick(item);
                    }
                }

            });
            childList.setAdapter(childAdapter);

            // The footer is added to the comment's own child list, not a copy, so it survives
            // rebinds, and the type check keeps a rebind from adding a second one. The size check
            // always holds here, because this branch needs a non-empty list.
            if (item.isChildMore() && item.getMoreCount() > 0) {
                List<Comment> list = item.getChildCommentList();
                if (list.size() > 0 && list.get(list.size() - 1).getType() != 3) {
                    Comment moreFooter = new Comment(3);
                    moreFooter.setMoreCount(item.getMoreCount());
                    item.getChildCommentList().add(moreFooter);
                }
            }

            childAdapter.replaceAll(item.getChildCommentList());

            childList.setVisibility(View.VISIBLE);
        } else {
            childList.setVisibility(View.GONE);
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Comment item, int position) {
        // Only real comments are bound; the placeholder layout needs no data.
        if (getItemViewType(position) == 1) {
            bindComment(holder, item, position);
        }

    }

    private void removeDuplicates(List<Comment> list) {
        // Equality comes from Comment's equals and hashCode. The LinkedHashSet keeps the first
        // copy of each comment in the original order.
        LinkedHashSet set = new LinkedHashSet(list.size());
        set.addAll(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * 新增一级评论
     *
     * @param comment
     */
    public void addFirstComment(Comment comment) {
        // The placeholder is removed first, so the new comment lands at index 0 with no empty row
        // left under it.
        removeEmptyPlaceholder();
        items.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * 增加楼中楼评论
     *
     * @param comment     被回复评论
     * @param addComment  回复评论
     */
    public void addReply(Comment comment, Comment addComment) {
        // The footer is taken off so the new reply is not placed after it; bindComment appends it
        // again on redraw if the comment still has more replies.
        removeMoreFooter(comment);
        // 新增楼中楼回复
        comment.getChildCommentList().add(addComment);
        notifyDataSetChanged();
    }


    public void addReplies(List<Comment> comments, Comment addComment) {
        // Here the second argument is the parent comment. The footer is removed before sorting so
        // it is not sorted in among the replies. The merged list is then put in Comment's natural
        // order, and deduplication keeps that order.
        removeMoreFooter(addComment);
        addComment.getChildCommentList().addAll(comments);
        Collections.sort(addComment.getChildCommentList());
        removeDuplicates(addComment.getChildCommentList());
        notifyDataSetChanged();
    }

    private void reportClick(String location) {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", location);
        // All click events share one event name and differ only in the location value: avatar,
        // nick, first_comment or secondary_comment.
        AnalyticsUtil.trackEventWithParams("dynamic_detail_comment_list_click", map);
    }

    public void removeComment(Comment comment) {
        // Nothing happens when the comment is not in the list. After a removal, an emptied list
        // gets the placeholder before the redraw.
        if (items.contains(comment)) {
            items.remove(comment);
            addEmptyPlaceholderIfNeeded();
            notifyDataSetChanged();
            checkLoadMoreFilled();
        }
    }

    public void removeReply(Comment comment, Comment reply) {
        // Nothing happens when the reply is not among the parent's replies.
        if (comment.getChildCommentList().contains(reply)) {
            comment.getChildCommentList().remove(reply);
            addEmptyPlaceholderIfNeeded();
            notifyDataSetChanged();
            checkLoadMoreFilled();
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Any type other than 1, including the placeholder type 2, gets the empty layout.
        return viewType == 1 ? R.layout.m4399_layout_dynamic_detail_comment_item : R.layout.m4399_layout_dynamic_detail_comment_empty_item;
    }


    /**
     * onCommentClick receives a top-level comment, onReplyClick receives the parent and the tapped
     * reply, and onMoreRepliesClick receives the parent whose footer was tapped.
     */
    public interface CommentActionListener {

        void onCommentClick(Comment comment);

        void onReplyClick(Comment originalComment, Comment comment);

        void onMoreRepliesClick(Comment originalComment);
    }
}
