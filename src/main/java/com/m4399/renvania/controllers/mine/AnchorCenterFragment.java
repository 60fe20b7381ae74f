/*
 * Shows the signed-in anchor's centre page. initData wires a LiveRoomProvider whose callback shows
 * loading before a request, shows the network anomaly state on error, and on success calls
 * bindCenterData. bindCenterData fills the title-bar rule link, the profile, the notice, the live
 * statistics and a four-column function grid from the provider's parsed data. loadData requests
 * the page with self_show=1, and handleRefresh repeats that request, which a noticeModifySuccess
 * EventBus message triggers after the notice is edited. The notice folds to MAX_COLLAPSED_LINES
 * lines ending in "更多" and unfolds ending in "收起". A pre-draw listener decides once per bind
 * whether folding applies, and toggleNotice picks the next state from the current line count.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.AnchorCenterFunctionAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.datacenter.DataCenterActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.LiveRoomProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.DcEntity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主播中心页
 *
 */
public class AnchorCenterFragment extends BaseFragment {

    // 公告折叠时最多显示行数
    private static final int MAX_COLLAPSED_LINES = 4;

    /**
     * Created in initData; loadData sends nothing while it is still null. It holds the user, rule
     * activity, live data and activity lists that bindCenterData reads after each success.
     */
    private LiveRoomProvider dataProvider;
    private TextView noticeView;
    /**
     * Raw notice text from the last bind. toggleNotice rebuilds the expanded text from it, because
     * the view may hold the truncated "... 更多" copy. The edit button also passes it on.
     */
    private String notice;
    /**
     * Sent with notice to AnchorNoticeActivity; it is null until the first successful bind.
     */
    private String noticeTip;
    /**
     * Runs after every successful response. It returns at once if the activity is destroyed. After
     * setting the title bar, it also returns when no user was parsed, which leaves the profile,
     * notice, statistics and grid as they were.
     */
    private void bindCenterData() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        final Active active = dataProvider.getRuleActive();
        if (active != null) {
            // The link text is visible only when the rule activity has an address. The click
            // listener captures this response's activity, so a later refresh installs a new one.
            titleBar.setCustomTextViewVisibility(TextUtils.isEmpty(active.getAddress()) ? View.GONE : View.VISIBLE);
            titleBar.setCustomText(active.getTitle());
            titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), active.getAddress(), active.getTitle());
                }
            });
        } else {
            titleBar.setCustomTextViewVisibility(View.GONE);
        }

        // Everything below depends on the user block, so a response without one updates only the
        // title bar.
        final User user = dataProvider.getUser();
        if (user == null) {
            return;
        }
        ImageUtil.load(getActivity(), user.getUserPhoto(), (ImageView) getView().findViewById(R.id.civ_anchor));
        ((TextView) getView().findViewById(R.id.tv_nick)).setText(user.getUserNick());
        ((TextView) getView().findViewById(R.id.tv_room)).setText(getString(R.string.anchor_center_room, user.getRoomId()));
        ((TextView) getView().findViewById(R.id.tv_fans)).setText(getString(R.string.anchor_center_fans, user.getFansCount()));

        ((TextView) getView().findViewById(R.id.tv_anchor_notice)).setText(user.getAnchorNotice());
        // Stored so that toggleNotice and the edit button use the latest values rather than those
        // from an earlier refresh.
        notice = user.getAnchorNotice();
        noticeTip = user.getAnchorNoticeTip();
        // 绘制前根据公告行数决定是否可展开/收起
        noticeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the fold decision runs once per bind. If it
                // stayed, toggleNotice would run again on every frame and flip the notice back and
                // forth.
                noticeView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Text is laid out unfolded at this point, so the count is the notice's true
                // length. For example, a 6-line notice is enabled, and toggleNotice sees 6, not 4,
                // so it folds the text.
                if (noticeView.getLineCount() > MAX_COLLAPSED_LINES) {
                    //公告可点击展开/收起
                    noticeView.setEnabled(true);
                    toggleNotice();
                } else {
                    //公告不可点击
                    noticeView.setEnabled(false);
                }
                // Returning false cancels this draw pass, so the full text is not shown for a
                // frame before the folded text replaces it.
                return false;
            }
        });
        // Resets to unlimited lines with plain text, so the measurement starts from the whole
        // notice even if a previous bind left it folded.
        noticeView.setMaxLines(Integer.MAX_VALUE);
        noticeView.setText(user.getAnchorNotice());

        // Gift value, live time and heat come from the same response as the user block and are set
        // as returned.
        DcEntity entity = dataProvider.getLiveData();
        ((TextView) getView().findViewById(R.id.tv_gift_value)).setText(entity.getHebiCount());
        ((TextView) getView().findViewById(R.id.tv_live_time)).setText(entity.getTime());
        ((TextView) getView().findViewById(R.id.tv_heat)).setText(entity.getWatchCount());


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_fuction);
        // The function grid has four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        final AnchorCenterFunctionAdapter adapter = new AnchorCenterFunctionAdapter();
        // The labels are built from the draw and guess activities of this response.
        adapter.addAll(adapter.buildLabels(dataProvider.getDrawActive(), dataProvider.getGuessActive()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * State is read from the line count alone. Fewer than MAX_COLLAPSED_LINES lines means nothing
     * happens, exactly MAX_COLLAPSED_LINES means the text is treated as folded and is expanded,
     * and more means it is treated as expanded and is folded. Example: a 6-line notice folds to 4
     * lines, and the next click sees 4 and expands it. A notice that is exactly 4 lines when full
     * is left disabled by the pre-draw listener.
     */
    private void toggleNotice() {

        //检查是否小于最大显示行数，如果是则不处理
        if (noticeView.getLineCount() < MAX_COLLAPSED_LINES) {
            return;
        }
        //当前为折叠状态：展开全文并追加“收起”
        if (noticeView.getLineCount() == MAX_COLLAPSED_LINES) {
            // Built from the stored notice, because the view currently holds the truncated text.
            SpannableStringBuilder text = new SpannableStringBuilder(notice);
            SpannableString span = new SpannableString(" 收起");
            // The span starts at index 1, so only "收起" is coloured and the leading space is not.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m4399youpai_primary_color)), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(span);
            noticeView.setMaxLines(Integer.MAX_VALUE);
            noticeView.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            //当前为展开状态：折叠为最大显示行数并追加“更多”
            //获取textView第三行与第四行的可见结束位置
            int endInCollapsedLineTwoLeft = noticeView.getLayout().getLineVisibleEnd(MAX_COLLAPSED_LINES - 2);
            // Example: if the third line's visible end is offset 80 and the fourth's is 100, the
            // fourth line shows 20 characters.
            int endInCollapsedLineThreeLeft = noticeView.getLayout().getLineVisibleEnd(MAX_COLLAPSED_LINES - 1);
            // 第四行可见字符数
            int strLengthTwoToThreeLeft = endInCollapsedLineThreeLeft - endInCollapsedLineTwoLeft;
            //为“更多”留出位置
            if (strLengthTwoToThreeLeft > 6) {
                // In the example, the cut moves to 94, so "... 更多" takes the place of the last 6
                // characters. With 6 or fewer characters, the cut stays at the line end.
                endInCollapsedLineThreeLeft -= 6;
            }
            // The view's text is the full notice here, because this branch runs only from the
            // expanded state.
            String newContent = noticeView.getText().toString().subSequence(0, endInCollapsedLineThreeLeft) + "... 更多";
            SpannableStringBuilder result = new SpannableStringBuilder(newContent);
            // The last two characters, "更多", are coloured.
            result.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(R.color.m4399youpai_primary_color)),
                    result.length() - 2, result.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Limiting to MAX_COLLAPSED_LINES makes the next line count read 4, so the next toggle
            // expands the text.
            noticeView.setMaxLines(MAX_COLLAPSED_LINES);
            noticeView.setText(result, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_main_content);
    }

    @Override
    protected void initData() {
        dataProvider = new LiveRoomProvider();
        // onBefore shows loading, and onError switches to the network anomaly view. Only onSuccess
        // hides loading and binds data.
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String content, ResponseStatus status, JSONObject response) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();
                bindCenterData();
            }
        });
    }

    @Override
    protected void initViews() {
        // Must be bound before the first successful response, because bindCenterData uses it without
        // a check.
        noticeView = (TextView) getView().findViewById(R.id.tv_anchor_notice);
        // Clicks reach this listener only when the pre-draw check enabled the view. Each click is
        // tracked with position=more before toggling.
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "more");
                AnalyticsUtil.trackEventWithParams("anchor_center_notice_click", map);
                toggleNotice();
            }
        });
        getView().findViewById(R.id.iv_notie_edit).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "edit");
                AnalyticsUtil.trackEventWithParams("anchor_center_notice_click", map);
                // Passes the notice and tip from the last bind; both are null before the first
                // success.
                AnchorNoticeActivity.enterActivity(getActivity(), notice, noticeTip);
            }
        });
        getView().findViewById(R.id.view_live_info_click).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("button", "date");
                AnalyticsUtil.trackEventWithParams("anchor_center_btn_click", map);
                DataCenterActivity.enterActivity(getActivity(), 0, 1, true);
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips the request when initData has not yet created the provider.
        if (dataProvider != null) {
            RequestParams params = new RequestParams();
            params.put("self_show", 1);
            dataProvider.request("user-anchor.html", 0, params);
        }
    }

    @Override
    protected void handleRefresh() {
        // A refresh reruns bindCenterData, which rebuilds the grid adapter and adds a new pre-draw
        // listener.
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole lifetime, including when its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_anchor_center, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // noticeModifySuccess reloads the page so that the edited notice is shown. loginOut closes
        // the host activity.
        if (message != null && message.getAction().equals("noticeModifySuccess")) {
            handleRefresh();
        } else if (message.getAction().equals("loginOut")) {
            getActivity().finish();
        }
    }


}
