/*
 * Shows a guild's public profile page and runs the join flow for a visitor. The guild id and an
 * optional inviter uid come from the launching intent. initData builds the providers, loadData
 * requests the profile, and the load callback binds the guild on code 100, shows the no-guild view
 * on 99, or otherwise shows the network error state. bindGuildData fills the header, condition
 * chips, collapsible description, managers, big events and a confirm button whose label and tap
 * action follow the guild's status. Scrolling fades in a white title bar, and EventBus messages
 * either reload the page or close it.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.GuildBigEventAdapter;
import com.m4399.renvania.adapters.GuildManagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildDetailProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildData;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GuildDataPageFragment extends BaseFragment {

    private static final int MAX_DESCRIPTION_LINES = 3;
    /**
     * Read from the intent extras "guildId" and "inviteUid". inviteUid may be absent and is sent
     * as manager_uid only when it is non-empty.
     */
    private String guildId, inviteUid;
    private GuildDetailProvider homeProvider;
    private GenericDataProvider joinApplyRequest,joinAgreeRequest;
    private LoginManager loginManager;
    private ImageView guildIcon, levelIcon,reportButton;
    private RecyclerView managerList, bigEventList;
    private TextView guildNameView, memberCountView, growthValueView, descriptionView, bigEventLabel,bigEventTipView;
    private LinearLayout requireContainer;
    private Button confirmButton;
    private View noGuildView;
    /**
     * The full description is kept here so the expand handler can rebuild the text after
     * ellipsizeDescription has replaced the view's content.
     */
    private String description;

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        guildId = intent.getStringExtra("guildId");
        inviteUid = intent.getStringExtra("inviteUid");
    }

    /**
     * Unlike requestJoinApply, this attaches manager_uid when an inviter uid was passed in. The
     * result is handled by the joinAgreeRequest callback set up in initData.
     */
    private void requestJoinAgree() {
        if (joinAgreeRequest != null) {
            RequestParams params = new RequestParams();
            params.put("group_id", guildId);
            if(!TextUtils.isEmpty(inviteUid)){
                params.put("manager_uid",inviteUid);
            }
            joinAgreeRequest.request("group-AgreeJoin.html", 1, params);
        }
    }

    private void initScrollTitle() {
        // Scroll distance over which the title bar goes from transparent to opaque: 60.6% of the
        // screen width minus 48dp. For example, a 1080px-wide screen gives about 654px, and if
        // 48dp is 144px the range is about 510px.
        float maxTranslate = (606 * DensityUtil.getScreenWidth(getActivity())) / 1000 - DensityUtil.dip2px(getActivity(), 48);
        ((NestedScrollView)findViewById(R.id.nsv_guild_data_page)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly with scroll: scrollY 255 over a 510px range gives 0.5.
                // Values past the range are clamped to 1 in updateTitleAlpha.
                float alpha = scrollY/maxTranslate;
                updateTitleAlpha(alpha);
            }
        });
    }

    private void requestJoinApply() {
        if (joinApplyRequest!= null) {
            RequestParams params = new RequestParams();
            params.put("group_id", guildId);
            joinApplyRequest.request("group-apply.html", 1, params);
        }
    }

    /**
     * Used after an invitation is accepted. It replaces the click listener because the bound
     * GuildData still holds the old status, which would otherwise send the next tap into another
     * agree request.
     */
    private void setEnterButton(){
        confirmButton.setText("进入公会");
        confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
        confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_enter_confirm_bg);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the same "enter" analytics action as the enter branch of the bound
                // button.
                GuildHomeActivity.enterActivity(getActivity(),guildId);
                trackButtonClick("enter");
            }
        });
    }

    private void ellipsizeDescription(){
        if (descriptionView.getLayout().getLineCount() < MAX_DESCRIPTION_LINES){
            return;
        }
        int end1 = descriptionView.getLayout().getLineVisibleEnd(MAX_DESCRIPTION_LINES-2);
        int end2 = descriptionView.getLayout().getLineVisibleEnd(MAX_DESCRIPTION_LINES-1);
        if (end2-end1>6){
            end2 = end2 - 6;
        }
        // Cuts from the view's current text. After an expansion that text is the description plus
        // " 收起", and the offsets come from that layout.
        String ellipsizeString = descriptionView.getText().toString().subSequence(0,end2)+"... 更多";
        SpannableStringBuilder builder = new SpannableStringBuilder(ellipsizeString);
        // Only the last two characters, "更多", get the primary colour.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m4399youpai_primary_color)),builder.length()-2,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // After this, the click handler sees three lines and treats the next tap as a request to
        // expand.
        descriptionView.setMaxLines(MAX_DESCRIPTION_LINES);
        descriptionView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shown for response code 99. The page content gives way to the no-guild view, and the join
     * button is hidden.
     */
    private void showNoGuild(){
        noGuildView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * Builds the three providers: the page load, apply-to-join and agree-to-join. loadData,
     * requestJoinAgree and requestJoinApply all return silently until this has
     * run.
     */
    @Override
    protected void initData() {
        homeProvider = new GuildDetailProvider();
        homeProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable e, String msg, ResponseStatus status, JSONObject jsonObject) {
                // Any load failure swaps in the network-error state rather than a toast, unlike
                // the join callbacks.
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();
                if (homeProvider.getCode()==100){
                    bindGuildData(homeProvider.getGuildData());
                }else if (homeProvider.getCode()==99){
                    showNoGuild();
                }else {
                    showNetworkAnomaly();
                }
            }
        });

        joinApplyRequest = new GenericDataProvider(ApiType.Dynamic);
        joinApplyRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                // The response can arrive after the activity is gone. In that case the button and
                // toast would belong to a destroyed screen, so the callback returns without
                // acting.
                if(ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                confirmButton.setEnabled(true);
                ToastUtil.showToast(getActivity(),R.string.network_anomaly);
            }

            @Override
            public void onBefore() {
                // Disabled while the request is in flight so repeated taps cannot send duplicate
                // applications. Each outcome below either re-enables the button or leaves it
                // disabled on purpose.
                confirmButton.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                if(ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                // Code 0 re-enables the button and hands over to startLogin without showing the
                // server message.
                if(0 == joinApplyRequest.getCode()){
                    confirmButton.setEnabled(true);
                    startLogin();
                    return;
                }
                // Code 100 means the application went through. The button stays disabled in the
                // waiting state, and "updateGuildInfo" is posted so other screens can refresh.
                if (100 == joinApplyRequest.getCode()){
                    confirmButton.setText("等待同意");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_wait_confirm_bg);
                    confirmButton.setEnabled(false);
                    EventBus.getDefault().post(new EventMessage("updateGuildInfo"));
                }else if (92 == joinApplyRequest.getCode()){
                    confirmButton.setText("已满员");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_wait_confirm_bg);
                    confirmButton.setEnabled(false);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "该公会已满员");
                    EventBus.getDefault().post(new EventMessage("updateGuildInfo"));
                }else {
                    confirmButton.setEnabled(true);
                }
                // Runs for code 100, code 92 and every other non-zero code, so a server message
                // may follow the full-guild toast.
                if(!TextUtils.isEmpty(joinApplyRequest.getMessage())){
                    ToastUtil.showToast(getActivity(),joinApplyRequest.getMessage());
                }
            }
        });
        joinAgreeRequest = new GenericDataProvider(ApiType.Dynamic);
        joinAgreeRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                if(ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                confirmButton.setEnabled(true);
                ToastUtil.showToast(getActivity(),R.string.network_anomaly);
            }

            @Override
            public void onBefore() {
                confirmButton.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                if(ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                // Re-enabled before the code checks, so only code 100 moves the button into a new
                // state, through setEnterButton.
                confirmButton.setEnabled(true);
                if(0 == joinAgreeRequest.getCode()){
                    startLogin();
                    return;
                }
                if (100 == joinAgreeRequest.getCode()){
                    // Code 100 means the user joined. The join is announced, the guild home opens,
                    // and this page's button becomes an enter button.
                    EventBus.getDefault().post(new EventMessage("guildJoinSuccess"));
                    GuildHomeActivity.enterActivity(getActivity(),guildId);
                    setEnterButton();
                }
                if(!TextUtils.isEmpty(joinAgreeRequest.getMessage())){
                    ToastUtil.showToast(getActivity(),joinAgreeRequest.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        reportButton = (ImageView) findViewById(R.id.iv_report);
        guildIcon = (ImageView) findViewById(R.id.civ_guild_icon);
        guildNameView = (TextView) findViewById(R.id.tv_guild_name);
        levelIcon = (ImageView) findViewById(R.id.iv_guild_level);
        requireContainer = (LinearLayout) findViewById(R.id.ll_join_condition_container);
        descriptionView = (TextView) findViewById(R.id.tv_guild_description_detail);
        memberCountView = (TextView) findViewById(R.id.tv_guild_member_count);
        growthValueView = (TextView) findViewById(R.id.tv_growth_value);
        managerList = (RecyclerView) findViewById(R.id.rl_guild_member_manager);
        bigEventLabel = (TextView) findViewById(R.id.tv_big_event_label);
        bigEventList = (RecyclerView) findViewById(R.id.rv_guild_big_event);
        bigEventTipView = (TextView) findViewById(R.id.tv_guild_big_event_tip);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        noGuildView = findViewById(R.id.ll_no_guild);
        // Report taps open the report page for this guild, passing reportType 10 and pageType 1
        // unchanged to ReportUtil.
        reportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ReportInfo info = new ReportInfo();
                info.reportType = 10;
                info.pageType = 1;
                info.guildId = guildId;
                ReportUtil.openReportPage(GuildDataPageFragment.this,info);
            }
        });
        // Must run after reportButton is assigned, because the scroll listener calls
        // updateTitleAlpha, which changes that button's image.
        initScrollTitle();
    }

    /**
     * Also reached from handleRefresh and from the loginSuccess and quitGuild events. Each call
     * rebinds the whole page through the homeProvider callback. As in requestJoinAgree, the
     * inviter uid is included when present.
     */
    @Override
    protected void loadData() {
        if (homeProvider != null) {
            RequestParams params = new RequestParams();
            params.put("group_id", guildId);
            if(!TextUtils.isEmpty(inviteUid)){
                params.put("manager_uid",inviteUid);
            }
            homeProvider.request("group-groupHome.html", 0, params);
        }
    }

    /**
     * Lazily creates one LoginManager per fragment and reuses it on later code-0 responses.
     */
    public void startLogin() {
        if (loginManager == null) {
            loginManager = new LoginManager(getActivity());
        }
        loginManager.login2();
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment lifetime. Because of that, onEvent checks the activity before acting.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_guild_data_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views and finish the activity directly. Logout and
     * guild dissolution close the page. Login success and quitting a guild reload it, so the
     * button is rebuilt from fresh status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg == null) return;
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }

        if (msg.getAction().equals("loginOut")) {
            getActivity().finish();
        } else if (msg.getAction().equals("loginSuccess")) {
            loadData();
        } else if (msg.getAction().equals("quitGuild")) {
            loadData();
        } else if (msg.getAction().equals("dissolveGuild")) {
            getActivity().finish();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_main_content);
    }

    /**
     * Logs one analytics event per confirm-button tap, with the action "enter", "apply" or
     * "agree".
     */
    private void trackButtonClick(String action){
        Map<String,String> map = new HashMap<>();
        map.put("action",action);
        AnalyticsUtil.trackEventWithParams("guild_page_button_submit_click",map);
    }

    /**
     * Fades in the title bar's white background as the page scrolls. Any positive alpha switches
     * the report icon, back button, title colour and status bar to their scrolled look. Only alpha
     * 0, at the top of the page, restores the transparent look.
     */
    public void updateTitleAlpha(float alpha) {
        if (titleBar == null) {
            return;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha > 0) {
            reportButton.setImageResource(R.drawable.m4399_png_report_move);
            titleBar.setBackBtnImg(R.drawable.m4399_xml_selector_titlebar_back_btn_bg_new);
            titleBar.setTitleColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            updateStatusBar(true);
        } else {
            reportButton.setImageResource(R.drawable.m4399_png_report_normal);
            titleBar.setBackBtnImg(R.drawable.m4399_xml_selector_titlebar_back_btn_bg);
            titleBar.setTitleColor(getResources().getColor(android.R.color.transparent));
            updateStatusBar(false);
        }
        // Builds an ARGB string from alpha*255 in hex, padded to two digits, followed by white.
        // For example, 0.5 gives 127, which becomes "7f" and "#7fffffff". 0.02 gives 5, which is
        // padded to "05" and gives "#05ffffff".
        String alpha16 = Integer.toHexString((int) (alpha * 255));
        String color = "#" + (alpha16.length()==1 ? "0"+alpha16 : alpha16) + "ffffff";
        titleBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Runs again on every reload. For that reason the condition chips are cleared and both list
     * adapters are replaced rather than updated.
     */
    private void bindGuildData(final GuildData guildData) {
        if (guildData == null) {
            return;
        }
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        if (titleBar!=null){
            titleBar.setTitle(guildData.getName());
            // The title text is set but kept transparent. updateTitleAlpha makes it visible once
            // the page is scrolled.
            titleBar.setTitleColor(getResources().getColor(android.R.color.transparent));
        }

        ImageUtil.load(getContext(), guildData.getLogo(), guildIcon);
        guildNameView.setText(guildData.getName());
        growthValueView.setText(guildData.getGrowthValue());

        ImageUtil.load(getContext(),guildData.getLevelLogo(),levelIcon);

        // Cleared first so a reload does not append a second set of condition chips.
        requireContainer.removeAllViews();
        if (guildData.getRequireList() != null && guildData.getRequireList().size() != 0) {
            // Each chip is a 28dp-tall text view with 8dp side padding and a 10dp right margin.
            // One LayoutParams object is shared by all chips.
            int padding = DensityUtil.dip2px(getContext(), 8);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 28));
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 10), 0);
            for (String s : guildData.getRequireList()) {
                TextView condition = new TextView(getContext());
                condition.setText(s);
                condition.setPadding(padding, 0, padding, 0);
                condition.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
                condition.setTextSize(12);
                condition.setGravity(Gravity.CENTER);
                condition.setBackgroundResource(R.drawable.m4399_xml_shape_guild_join_condition_bg);
                requireContainer.addView(condition, layoutParams);
            }
        }
        description = guildData.getDescription();
        // The line count is only known after layout, so the check runs in a one-shot pre-draw
        // listener. The listener removes itself, then either truncates the text (more than three
        // lines, view enabled for tap-to-expand) or disables the view so taps do nothing.
        // Returning false skips the current frame so the next one draws the updated text. It is
        // registered before setText so it sees the layout of the new text.
        descriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (descriptionView.getLineCount()>MAX_DESCRIPTION_LINES){
                    descriptionView.setEnabled(true);
                    ellipsizeDescription();
                }else {
                    descriptionView.setEnabled(false);
                }
                return false;
            }
        });
        if (description!=null) {
            descriptionView.setText(description);
        }
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three lines means the collapsed form from ellipsizeDescription. Expanding
                // rebuilds the text from the full description and appends " 收起"; the colour span
                // starts at index 1, so the space stays uncoloured. The line cap is then lifted.
                // Any other line count collapses the text again.
                if (descriptionView.getLineCount()==MAX_DESCRIPTION_LINES){
                    SpannableStringBuilder builder = new SpannableStringBuilder(description);
                    SpannableString ss = new SpannableString(" 收起");
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m4399youpai_primary_color)),1,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(ss);
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setText(builder, TextView.BufferType.SPANNABLE);
                }else {
                    ellipsizeDescription();
                }
            }
        });
        // Shown as current/maximum, for example 25/50. Tapping it opens the member list for this
        // guild.
        memberCountView.setText(guildData.getMemberCount() + "/" + guildData.getMaxMember());
        memberCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuildMemberActivity.enterVisitActivity(getActivity(),guildId,true);
            AnalyticsUtil.trackEvent("guild_page_button_member_more_click");
            }
        });

        GuildManagerAdapter guildManagerAdapter = new GuildManagerAdapter(guildData.getManagerList());

        managerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        managerList.setAdapter(guildManagerAdapter);

        // The big-event label and list appear only when the list has items. The tip below them
        // appears only when an over message is also present.
        if (guildData.getBigEventList() != null && guildData.getBigEventList().size() > 0) {
            bigEventLabel.setVisibility(View.VISIBLE);
            bigEventList.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter<GuildData.BigEvent> guildBigEventAdapter = new GuildBigEventAdapter();
            bigEventList.setLayoutManager(new LinearLayoutManager(getContext()));
            bigEventList.setAdapter(guildBigEventAdapter);
            guildBigEventAdapter.replaceAll(guildData.getBigEventList());
            if(!TextUtils.isEmpty(guildData.getOverMsg())){
                bigEventTipView.setText(guildData.getOverMsg());
                bigEventTipView.setVisibility(View.VISIBLE);
            }
        }

        confirmButton.setVisibility(View.VISIBLE);
        // A full guild gets the disabled full label unless its status is 1, which still gets the
        // enter button. Otherwise status 1 enters, 2 waits (disabled), 3 agrees to an invitation,
        // -1 shows the disabled unmet label, and any other value offers an application.
        if (guildData.isFull() && guildData.getStatus() != 1) {
            confirmButton.setText("已满员");
            confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
            confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_wait_confirm_bg);
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
            switch (guildData.getStatus()) {
                case 1:
                    confirmButton.setText("进入公会");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_enter_confirm_bg);
                    break;
                case 2:
                    confirmButton.setText("等待同意");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_wait_confirm_bg);
                    confirmButton.setEnabled(false);
                    break;
                case 3:
                    confirmButton.setText("同意加入");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_png_guild_data_page_join_confirm_bg);
                    break;
                case -1:
                    confirmButton.setText("未满足");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_disabled_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_xml_shape_guild_data_page_wait_confirm_bg);
                    confirmButton.setEnabled(false);
                    break;
                default:
                    confirmButton.setText("申请加入");
                    confirmButton.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
                    confirmButton.setBackgroundResource(R.drawable.m4399_png_guild_data_page_join_confirm_bg);
                    break;
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String action;
                    // The status is read at tap time. Statuses 2 and -1 fall into the apply
                    // branch, but their buttons are disabled, so taps do not reach it.
                    switch (guildData.getStatus()){
                        case 1:
                            //进入公会按钮
                            action = "enter";
                            GuildHomeActivity.enterActivity(getActivity(),guildId);
                            break;
                        case -1:
                        case 2:
                        default:
                            //申请加入
                            action = "apply";
                            requestJoinApply();
                            break;
                        case 3:
                            //同意加入
                            action = "agree";
                            requestJoinAgree();
                            break;
                    }
                    trackButtonClick(action);
                }
            });
        }
    }
}
