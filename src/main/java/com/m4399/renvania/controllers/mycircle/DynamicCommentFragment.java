/*
 * Shows the comment list of one feed and handles posting, replying, reporting, deleting and
 * loading more replies. newInstance stores feedId and videoId as arguments, and initIntentData
 * reads them back. loadData sends the list request through one shared CommentListProvider.
 * onBefore, onSuccess and onError then switch between the tips view and the list, and
 * onLastPageReached fills the adapter and commentCount. Adapter callbacks open an action dialog
 * that leads to the input dialog and sendComment, to the report page, or to deleteComment. Each of
 * those actions uses its own short-lived provider. Count changes and feed-deleted results are
 * broadcast on EventBus, and unsent drafts are cached through CommentCacheManager.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.CommentAdapter2;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.comment.CommentListProvider;
import com.m4399.renvania.dataprovider.comment.CommentSendProvider;
import com.m4399.renvania.dataprovider.comment.ReplyListProvider;
import com.m4399.renvania.dataprovider.video2.CommentDeleteDataProvider;
import com.m4399.renvania.entity.Comment;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.comment.tracking.CommentCacheManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.TipsView;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 动态评论fragment
 */
public class DynamicCommentFragment extends BasePullToRefreshRecyclerFragment implements CommentAdapter2.CommentActionListener {
	/**
	 * 评论类型说明
	 */
	public final static int TYPE_COMMENT = 1;
	/**
	 * Type 2 is used when the action dialog was opened on a top-level comment and type 3 when it
	 * was opened on a reply. The type selects the hint text, the send request and the draft cache
	 * key.
	 */
	public final static int TYPE_REPLY_COMMENT = 2;
	public final static int TYPE_REPLY_TO_REPLY = 3;

	/**
	 * Argument keys written by newInstance and read back by initIntentData.
	 */
	public final static String FEED_ID_KEY = "feedId";
	public final static String VIDEO_ID_KEY = "videoId";

	// 弹窗选项默认内容
	private final static String REPLY_LABEL = "回复";
	/**
	 * These labels are both the text shown in the dialog and the switch cases in
	 * showCommentActionDialog, so changing one string changes which branch a selection matches.
	 */
	private final static String REPORT_LABEL = "举报";
	private final static String DELETE_LABEL = "删除";

	/**
	 * commentTipsView sits inside scrollView, and scrollView and recyclerView are shown
	 * alternately: the tips for loading or error states, the list once data arrives.
	 */
	private TipsView commentTipsView;
	private NestedScrollView scrollView;

	private CommentAdapter2 commentAdapter;

	private String feedId;
	private String videoId;

	/**
	 * Replaced with a new dialog on every showCommentInputDialog call; dismissCommentDialog closes
	 * whichever one was created last.
	 */
	private CommentInputDialogFragment commentInputDialog;
	private LoginManager loginManager;

	private CommentListProvider commentDataProvider;
	/**
	 * Set from the provider's total in onLastPageReached, raised by one on a successful top-level
	 * send and lowered by one on a top-level delete. Each change is posted through
	 * postCommentCountUpdate.
	 */
	private int commentCount;

	// 弹窗选项
	private String[] selfOptions = new String[]{REPLY_LABEL, DELETE_LABEL};
	/**
	 * getCommentActionOptions picks one of these arrays; the variants without REPLY_LABEL are used
	 * while the item's audit tip is non-empty.
	 */
	private String[] othersOptions = new String[]{REPLY_LABEL, REPORT_LABEL};
	private String[] authorOptions = new String[]{REPLY_LABEL, REPORT_LABEL, DELETE_LABEL};
	private String[] deleteOnlyOptions = new String[]{DELETE_LABEL};
	private String[] reportOnlyOptions = new String[]{REPORT_LABEL};
	private String[] reportDeleteOptions = new String[]{REPORT_LABEL, DELETE_LABEL};

	/**
	 * 关闭评论Dialog
	 */
	private void dismissCommentDialog() {
		if (getActivity() == null) {
			return;
		}

		// Dismisses only while the dialog is attached and resumed, and any exception is caught so
		// that closing the dialog cannot break the send callback that calls this.
		if (commentInputDialog != null && commentInputDialog.isAdded() && commentInputDialog.isResumed()) {
			if (getFragmentManager() != null) {
				try {
					commentInputDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取动态作者ID
	 * @return 作者ID
	 */
	private String getParentDynamicId() {
		// Returns the author ID of an enclosing DynamicDetailFragment, or an empty string under
		// any other parent. getCommentActionOptions compares the current user ID against this
		// value.
		if (getActivity() != null
				&& getParentFragment() != null
				&& getParentFragment() instanceof DynamicDetailFragment) {
			return ((DynamicDetailFragment) getParentFragment()).getAuthorId();
		}
		return "";
	}

	/**
	 * 抛出“动态评论数变更”事件
	 */
	private void postCommentCountUpdate() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDynamic", true);
		bundle.putInt("commentCount", commentCount);
		// feedId must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException here and in postDynamicDelete.
		bundle.putInt("dynamicId", Integer.parseInt(feedId));
		EventBus.getDefault().post(new EventMessage("updateCommentCount", bundle));
	}

	/**
	 * 抛出“删除动态”事件
	 */
	private void postDynamicDelete() {
		EventBus.getDefault().post(new EventMessage("dynamicDelete", Integer.parseInt(feedId)));
	}

	@Override
	protected void initData() {
		super.initData();

		// Used only to start login when an action needs a signed-in user.
		loginManager = new LoginManager(getActivity());
	}

	@Override
	protected void initViews() {
		super.initViews();

		scrollView = (NestedScrollView) getView().findViewById(R.id.sc_tips);
		commentTipsView = (TipsView) getView().findViewById(R.id.tips_view);
		// The retry action on the tips view reloads the first page through handleRefresh.
		commentTipsView.setOnRefreshListener(new TipsView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				handleRefresh();
			}
		});
	}

	@Override
	protected void loadData() {
		// Sends the same fields as addRequestParams, always through the shared
		// commentDataProvider.
		RequestParams params = new RequestParams();
		params.put("type", "feed");
		params.put("feedId", feedId);
		params.put("videoId", videoId);
		params.put("self_show", 1);
		commentDataProvider.request("comment-get.html", 0, params);
	}

	@Override
	protected NetworkDataProvider createDataProvider() {
		// This is created lazily and reused, so loadData, onLastPageReached and insertLocalComment
		// all see the same instance. Error toasts are off because onError shows failures in
		// commentTipsView instead.
		if (commentDataProvider == null) {
			commentDataProvider = new CommentListProvider();
			commentDataProvider.setShowErrorToast(false);
		}
		return commentDataProvider;
	}

	@Override
	protected void onLastPageReached() {
		if (getActivity() == null) {
			return;
		}

		// Hides the tips container and shows the list.
		scrollView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		if (commentDataProvider.hasData()) {
			commentAdapter.replaceAll(commentDataProvider.getComments());
		} else {
			// 无评论时显示空评论项
			List<Comment> zeroCommentList = new ArrayList<>();
			zeroCommentList.add(new Comment(2));
			commentAdapter.replaceAll(zeroCommentList);
		}
		// Takes the server's total rather than the list size, so the count can exceed the loaded
		// items.
		commentCount = commentDataProvider.getTotalCount();
	}

	@Override
	protected BaseRecyclerAdapter getAdapter() {
		// A single adapter is created lazily. Registering this fragment as its listener routes
		// item taps to onCommentClick, onReplyClick and onMoreRepliesClick.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter2(getActivity());
			commentAdapter.setListener(this);
		}
		return commentAdapter;
	}

	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	protected int getRefreshMode() {
		return 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.m4399_fragment_dynamic_comment;
	}

	@Override
	protected void handleRefresh() {
		loadData();
	}

	@Override
	public void onBefore() {
		// The loading state replaces the list only when there is no data yet or the data came from
		// cache, so a refresh over live data keeps the list visible.
		if (!dataProvider.hasData() || dataProvider.isFromCache()) {
			recyclerView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			commentTipsView.showLoading();
		}
	}

	@Override
	public void onSuccess() {
		// Without further pages the adapter is refreshed. Otherwise the load-more footer is set,
		// unless a load-more is already running.
		if (!hasMorePages()) {
			refreshAdapter();
		} else {
			if (!isLoadingMore() && (getRefreshMode() == 2 || getRefreshMode() == 1)) {
				adapter.setLoadMoreLoading();
			}
		}
		commentTipsView.hideLoading();
		onPageHidden();

		// Only code 100 fills the list and updates commentCount; other codes leave the adapter as
		// it was.
		if (dataProvider.getCode() == 100) {
			onLastPageReached();
		}

		// Cleared last so that a following load-more can start.
		loadingMore = false;
	}

	/**
	 * Public entry for an external comment button; it starts a top-level comment, so the target
	 * comment and reply are both null.
	 */
	public void onCommentButtonClick() {
		HashMap<String, String> map = new HashMap<>();
		map.put("location", "comment_button");
		AnalyticsUtil.trackEventWithParams("dynamic_detail_comment_list_click", map);

		showCommentInputDialog(TYPE_COMMENT, null, null);
	}

	@Override
	public void onCommentClick(Comment comment) {
		showCommentActionDialog(comment, null);
	}

	/**
	 * 显示评论弹窗菜单
	 */
	private void showCommentActionDialog(final Comment comment, final Comment reply) {
		// Without login this starts the login flow and shows nothing.
		if (!LoginManager.isLoggedIn()) {
			loginManager.login2();
			return;
		}

		String content;
		String[] options;
		// When a reply was tapped, the text and options come from the reply. The item counts as
		// under audit when its audit tip is non-empty.
		if (reply == null) {
			content = comment.getContent();
			options = getCommentActionOptions(comment.getFromUid(), !TextUtils.isEmpty(comment.getAuditTip()));
		} else {
			content = reply.getContent();
			options = getCommentActionOptions(reply.getFromUid(), !TextUtils.isEmpty(reply.getAuditTip()));
		}

		OperateCenterDialog dialog = new OperateCenterDialog(getActivity(), content, options, true);
		dialog.setListener(new OperateCenterDialog.OperateListener() {
			@Override
			public void onItemSelected(String string) {
				switch (string) {
					case REPLY_LABEL:
						trackCommentDialogClick("reply");

						// Tapping a comment gives type 2 and tapping a reply gives type 3, which
						// decides whose name appears in the hint.
						int type = TYPE_REPLY_COMMENT;
						if (reply != null) {
							type = TYPE_REPLY_TO_REPLY;
						}
						showCommentInputDialog(type, comment, reply);
						break;
					case REPORT_LABEL:
						trackCommentDialogClick("report");
						if (reply == null) {
							openReportPage(comment, false);
						} else {
							openReportPage(reply, true);
						}
						break;
					case DELETE_LABEL:
						trackCommentDialogClick("delete");
						// Both objects are passed; deleteComment removes the whole comment only
						// when reply is null.
						deleteComment(comment, reply);
						break;
				}
			}
		});
		dialog.show();
	}

	private void trackCommentDialogClick(String type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", type);
		AnalyticsUtil.trackEventWithParams("dynamic_detail_comment_list_dialog_click", map);
	}

	/**
	 * 打开举报页
	 * @param comment 举报评论
	 * @param isReply 是否是回复举报
	 */
	private void openReportPage(Comment comment, boolean isReply) {
		ReportInfo reportInfo = new ReportInfo();
		// A reply report fills replyId and a comment report fills commentId, each with its own
		// reportType value.
		if (isReply) {
			reportInfo.reportType = 16;
			reportInfo.replyId = comment.getId();
		} else {
			reportInfo.reportType = 6;
			reportInfo.commentId = comment.getId();
		}
		reportInfo.uid = comment.getFromUid();
		reportInfo.dynamicId = feedId;
		reportInfo.content = comment.getContent();
		ReportUtil.openReportPage(this, reportInfo);
	}

	/**
	 * 显示评论输入弹窗
	 */
	private void showCommentInputDialog(int type, Comment comment, Comment reply) {
		// Checked again because onCommentButtonClick reaches this without passing through the
		// action dialog.
		if (!LoginManager.isLoggedIn()) {
			loginManager.login2();
			return;
		}
		// Committing a fragment transaction after the state is saved throws IllegalStateException,
		// so the request is dropped instead.
		if (isStateSaved()) {
			return;
		}

		// A new dialog is built each time so that its hint and prefilled draft match the current
		// target.
		createCommentInputDialog(type, comment, reply);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// Any earlier dialog under the same tag is removed in this transaction.
		DialogFragment commentInputDialogFragment = (DialogFragment) fm.findFragmentByTag("commentInputDialogFragment");
		if (commentInputDialogFragment != null) {
			fragmentTransaction.remove(commentInputDialogFragment);
		}
		commentInputDialog.show(fm, "commentInputDialogFragment");
		fragmentTransaction.commit();
	}

	/**
	 * 创建评论输入弹窗
	 */
	private void createCommentInputDialog(int type, Comment comment, Comment reply) {
		// The hint comes from getReplyHint, and the prefill comes from the cached draft for this
		// type, comment, reply and feed.
		commentInputDialog = CommentInputDialogFragment.newInstance(getReplyHint(type, comment, reply), getCommentExtraParams(type, comment, reply));
		commentInputDialog.setListener(new CommentInputDialogFragment.CommentInputListener() {
			@Override
			public void onCommentSubmitted(String text) {
				// Empty input is ignored.
				if (TextUtils.isEmpty(text)) {
					return;
				}

				// When showPermissionDialog returns true, the send is skipped.
				if (PermissionUtil.showPermissionDialog(getActivity(), "为正常使用评论功能，请您允许游拍向您获取设备识别权限以帮助我们保证您的帐户安全")) {
					return;
				}
				sendComment(type, comment, reply, text);
			}

			@Override
			public void onDraftSaved(String text) {
				// Stores the unsent text under the same key that getCommentExtraParams reads, so
				// reopening the dialog on the same target restores it.
				recordCommentSubmit(type, comment, reply, text);
			}
		});
	}

	/**
	 * 发送评论/回复
	 */
	private void sendComment(final int type, final Comment comment, final Comment reply, String text) {
		// A fresh provider per send, so each callback reads the result of its own request.
		final CommentSendProvider sendProvider = new CommentSendProvider();
		sendProvider.setShowErrorToast(false);
		sendProvider.setCallback(new ProviderCallback() {

			@Override
			public void onBefore() {
				// 关闭评论输入弹窗
				dismissCommentDialog();
				((BaseActivity) getActivity()).showProgressDialog("发送中", false);
			}

			@Override
			public void onSuccess() {
				// If the activity is gone, the result is dropped without touching the views.
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).hideProgressDialog();
				// Success needs code 100 and a returned comment. A top-level comment goes into
				// both the provider list and the adapter, so a later replaceAll from the provider
				// still contains it.
				if (sendProvider.getCode() == 100 && sendProvider.hasData()) {
					if (type == TYPE_COMMENT) {
						insertLocalComment(sendProvider.getSentComment());
						commentAdapter.addFirstComment(sendProvider.getSentComment());
						commentCount++;
						postCommentCountUpdate();
					} else {
						commentAdapter.addReply(comment, sendProvider.getSentComment());
					}

					// 清除本地缓存的评论内容
					recordCommentAction(type, comment, reply);

					HashMap<String, String> map = new HashMap<>();
					map.put("type", type == TYPE_COMMENT ? "comment_success" : "reply_success");
					AnalyticsUtil.trackEventWithParams("dynamic_detail_comment_success", map);
				} else if (sendProvider.getCode() == 90) {
					// After posting the feed-deleted event, execution falls through to the common
					// toast.
					postDynamicDelete();
				} else if (sendProvider.getCode() == 123) {
					// Codes 123 and 98 are the only branches that skip the common toast below.
					UnbindAuthUtil.showUnbindAuthDialog(getActivity(), sendProvider.getMessage(), sendProvider.getResult());
					return;
				} else if (sendProvider.getCode() == 98) {
					// 清除本地缓存的评论内容
					recordCommentAction(type, comment, reply);
					ToastUtil.showToast(RenvaNiaApplication.getContext(), sendProvider.getMessage());
					return;
				}
				// Every code except 123 and 98 reaches this toast, including failures.
				ToastUtil.showToast(RenvaNiaApplication.getContext(), sendProvider.getMessage());
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).hideProgressDialog();
				// An empty provider message is replaced by a fixed no-network text.
				if (TextUtils.isEmpty(sendProvider.getMessage())) {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), "当前无网络，发送失败");
				} else {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), sendProvider.getMessage());
				}
			}
		});
		sendProvider.sendComment(type, comment, reply, text, feedId, videoId);
	}

	/**
	 * 删除本地缓存的评论内容
	 */
	private void recordCommentAction(int type, Comment comment, Comment reply) {
		// Called after a successful or code-98 send so that the draft for this target is not
		// restored again.
		CommentCacheManager.resolveEntityClass().removeComment(CommentCacheManager.getCommentKey(comment), CommentCacheManager.getCommentKey(reply), feedId, type);
	}

	/**
	 * 记录即将提交的内容
	 */
	private void recordCommentSubmit(int type, Comment comment, Comment reply, String text) {
		CommentCacheManager.resolveEntityClass().saveComment(CommentCacheManager.getCommentKey(comment), CommentCacheManager.getCommentKey(reply), feedId, type, text);
	}

	/**
	 * 获取评论缓存文本
	 */
	private String getCommentExtraParams(int type, Comment comment, Comment reply) {
		return CommentCacheManager.resolveEntityClass().getContent(CommentCacheManager.getCommentKey(comment), CommentCacheManager.getCommentKey(reply), feedId, type);
	}

	/**
	 * 获取回复提示语
	 */
	private String getReplyHint(int type, Comment comment, Comment reply) {
		// The reply types use the author of the comment or of the reply. For example, replying to
		// a reply whose author is A gives the hint "回复A：". Type 1 and unknown types get the
		// generic prompt, and only type 1 is called with a null comment.
		switch (type) {
			case TYPE_COMMENT:
				return "说些什么...";

			case TYPE_REPLY_COMMENT:
				return "回复" + comment.getFromAuthor() + "：";

			case TYPE_REPLY_TO_REPLY:
				return "回复" + reply.getFromAuthor() + "：";

			default:
				return "说些什么...";
		}
	}

	/**
	 * 加载更多回复
	 */
	@Override
	public void onMoreRepliesClick(final Comment comment) {
		// A per-comment flag ignores repeated taps while a request is running. It is reset in both
		// onSuccess and onError.
		if (comment.isMoreChildLoading()) {
			return;
		}
		comment.setMoreChildLoading(true);

		final ReplyListProvider replyProvider = new ReplyListProvider();
		replyProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				if (getActivity() == null) {
					return;
				}
				// On code 100 the comment's paging state (whether more replies exist, the start
				// key and the remaining count) is updated, so the next tap continues from there.
				if (replyProvider.getCode() == 100) {
					comment.setChildMore(replyProvider.hasMore());
					comment.setChildStartKey(replyProvider.getStartKey());
					comment.setMoreCount(replyProvider.getRemainingCount());
					commentAdapter.addReplies(replyProvider.getComments(), comment);
				} else {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), replyProvider.getMessage());
				}
				comment.setMoreChildLoading(false);
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
				comment.setMoreChildLoading(false);
				ToastUtil.showToast(RenvaNiaApplication.getContext(), replyProvider.getMessage());
			}
		});
		replyProvider.loadReplies(feedId, videoId, comment);
	}

	/**
	 * 删除评论
	 */
	private void deleteComment(final Comment comment, final Comment reply) {
		final CommentDeleteDataProvider deleteProvider = new CommentDeleteDataProvider();
		deleteProvider.setShowErrorToast(false);
		deleteProvider.setCallback(new ProviderCallback() {
			@Override
			public void onBefore() {
				((BaseActivity) getActivity()).showProgressDialog("删除中", false);
			}

			@Override
			public void onSuccess() {
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).hideProgressDialog();
				// Codes 100 and 98 both remove the item locally, and code 90 posts the
				// feed-deleted event. The server message is shown as a toast in every case.
				if (deleteProvider.getCode() == 100 || deleteProvider.getCode() == 98) {
					if (reply == null) {
						commentAdapter.removeComment(comment);
						commentCount--;
						postCommentCountUpdate();
					} else {
						commentAdapter.removeReply(comment, reply);
					}
				} else if (deleteProvider.getCode() == 90) {
					postDynamicDelete();
				}
				ToastUtil.showToast(RenvaNiaApplication.getContext(), deleteProvider.getMessage());
			}

			@Override
			public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).hideProgressDialog();
				if (TextUtils.isEmpty(deleteProvider.getMessage())) {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), "当前无网络，删除失败");
				} else {
					ToastUtil.showToast(RenvaNiaApplication.getContext(), deleteProvider.getMessage());
				}
			}
		});
		deleteProvider.deleteComment(comment, reply, feedId, videoId);
	}

	/**
	 * 将评论插入DataProvider保存的评论列表
	 */
	private void insertLocalComment(Comment sentComment) {
		// Keeps the provider's list matching the adapter; nothing happens when the list has not
		// loaded yet.
		if (commentDataProvider != null && commentDataProvider.getComments() != null) {
			commentDataProvider.getComments().add(0, sentComment);
		}
	}

	/**
	 * 获取弹窗选项文字
	 * @param uid 评论用户ID
	 * @param isAuditing 是否审核中
	 * @return 弹窗选项
	 */
	private String[] getCommentActionOptions(String uid, boolean isAuditing) {
		// The feed author may delete any comment, while other users may delete only their own. For
		// example, the author looking at another user's comment under audit gets report and
		// delete, and another viewer gets report only.
		if (UserUtil.getUserId().equals(getParentDynamicId())) {
			if (UserUtil.getUserId().equals(uid)) {
				return isAuditing ? deleteOnlyOptions : selfOptions;
			} else {
				return isAuditing ? reportDeleteOptions : authorOptions;
			}
		} else {
			if (UserUtil.getUserId().equals(uid)) {
				return isAuditing ? deleteOnlyOptions : selfOptions;
			} else {
				return isAuditing ? reportOnlyOptions : othersOptions;
			}
		}
	}

	@Override
	public void onReplyClick(Comment originComment, Comment reply) {
		showCommentActionDialog(originComment, reply);
	}

	@Override
	protected void addRequestParams(RequestParams params) {
		// Uses the same fields as loadData and also sends the request itself.
		params.put("type", "feed");
		params.put("feedId", feedId);
		params.put("videoId", videoId);
		params.put("self_show", 1);
		commentDataProvider.request("comment-get.html", 0, params);
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent intent) {
		// Both values come from the arguments set in newInstance and are used in every request and
		// cache key.
		feedId = getArguments().getString(FEED_ID_KEY);
		videoId = getArguments().getString(VIDEO_ID_KEY);
	}

	@Override
	public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
		onPageHidden();
		// The error view appears only when nothing is loaded, so a failed refresh keeps the
		// existing list on screen.
		if (!dataProvider.hasData()) {
			commentTipsView.showNetworkAnomaly();
		}

		// 若正在加载更多，完成加载
		if (isLoadingMore()) {
			finishLoadingMore();
		}
	}

	public static DynamicCommentFragment newInstance(String feedId, String videoId) {
		DynamicCommentFragment commentFragment = new DynamicCommentFragment();

		Bundle bundle = new Bundle();
		bundle.putString(FEED_ID_KEY, feedId);
		bundle.putString(VIDEO_ID_KEY, videoId);
		commentFragment.setArguments(bundle);
		return commentFragment;
	}
}
