/*
 * Loads the viewer's current guardian badge settings from the server, then lets them type badge
 * text, pick a color, preview the result and submit a change. lazyLoad and the error-view refresh
 * both call tryLazyLoad, and modifyInfoObserver fills the tip, badge grid, rule text, name field
 * and submit button. The preview and submit buttons both go through setUserVisible, which records
 * in customPreview which button was used and then requests a preview. When previewObserver
 * succeeds, it reads that flag to pick the dialog. Only the submit path's dialog has a confirm
 * listener, which calls saveBadge and then editObserver. The observers are created at the end of
 * initData, so that has to run before any request hands one over.
 */
package com.renvania.media.live.player.ui.guardian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.Badge;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.BadgeModifyInfoObserver;
import com.renvania.media.im.retrofit.observer.BadgePreviewObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.adapter2.BadgeAdapter;
import com.renvania.media.live.adapter2.BadgeColorAdapter;
import com.renvania.media.live.player.util.BadgeColorUtil;
import com.renvania.media.live.player.widget.BadgePreviewDialog;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 守护徽章修改界面
 */
public class BadgeModifyFragment extends BaseFragment {

    /**
     * Review status codes checked in the modify-info success switch. 0 labels the button "badge
     * under review", 1 and 2 both label it "can modify next month", and any other value labels it
     * "submit change".
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;

    /**
     * One observer per request type. Each is built once in initObservers and reused for every
     * later request of that type.
     */
    private BadgeModifyInfoObserver modifyInfoObserver;
    private BadgePreviewObserver previewObserver;
    private SDKBaseObserver editObserver;

    private ScrollView contentView;
    private TipsView tipsView;
    private RecyclerView currentBadgeList;
    private BadgeAdapter currentBadgeAdapter;
    private RecyclerView colorList;
    private BadgeColorAdapter colorAdapter;
    private EditText badgeNameEdit;
    private TextView previewButton;
    private TextView submitButton;
    private TextView ruleText;
    private TextView tipText;

    /**
     * Badge text returned by the last successful info load. It is read when the name field is
     * prefilled.
     */
    private String badgeName;
    /**
     * True when the last accepted request came from the preview button and false when it came from
     * submit. It is set before the preview request is sent and read when that request succeeds.
     */
    private boolean customPreview = false;


    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_badge_modify;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        tryLazyLoad();
    }

    /**
     * Fetches the current badge info with ver=new. It is also the retry action behind the error
     * view's refresh click.
     */
    private void tryLazyLoad() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ver", "new");
        loadData(LiveManager.getInstance().getApiService().getBadgeModify(parameters), modifyInfoObserver);
    }

    /**
     * Prefills the name field with the server's badge text, or with the default "游拍" when that
     * text is null or empty. For example, an empty server name shows "游拍", and tapping the field
     * clears it. A server name of "ABC" is kept when tapped, because only the exact default text
     * is cleared.
     */
    private void isParentVisibleToUser() {
        String badgeName;
        if (TextUtils.isEmpty(this.badgeName)) {
            badgeName = "游拍";
        } else {
            badgeName = this.badgeName;
        }
        badgeNameEdit.setText(badgeName);
        // Places the cursor after the last character so typing appends to the text.
        badgeNameEdit.setSelection(badgeName.length());

        badgeNameEdit.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if ("游拍".equals(badgeNameEdit.getText().toString())) {
                    badgeNameEdit.setText("");
                }
            }
        });
        badgeNameEdit.setEnabled(true);
        badgeNameEdit.requestFocus();
    }


    /**
     * Shared entry for the preview (true) and submit (false) buttons. Empty text only shows a
     * "please enter badge text" toast, leaves customPreview unchanged and sends no request.
     * Whitespace-only text passes, because isEmpty checks only for null or zero length.
     */
    private void setUserVisible(boolean customPreview) {
        if (TextUtils.isEmpty(badgeNameEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入徽章文字");
        } else {
            this.customPreview = customPreview;
            // The currently selected color's id is sent as the request's type value.
            previewBadge(badgeNameEdit.getText().toString(), colorAdapter.getSelectedColorId());
        }
    }

    private void initObservers() {

        modifyInfoObserver = new BadgeModifyInfoObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                // The loading indicator is swapped for the error state before the destroyed check,
                // so the refresh entry point is set up even when no toast can be shown.
                tipsView.hideLoading();
                tipsView.showError();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The toast uses the observer's mErrorMsg rather than the message argument.
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }

            @Override
            protected void onStart() {
                // Hides the form while loading so stale or empty content is never shown with the
                // spinner.
                contentView.setVisibility(View.GONE);
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.hideLoading();
                tipsView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                tipText.setText(getTip());
                // The name must be stored before isParentVisibleToUser runs below, because that
                // method reads this field.
                BadgeModifyFragment.this.badgeName = getBadgeName();
                currentBadgeAdapter.replaceAll(getBadgeList());
                ruleText.setText(getRule());
                isParentVisibleToUser();
                // The enabled state comes only from isEdit and is set separately from the label.
                // For example, status 1 shows "can modify next month" while the button's enabled
                // flag still follows isEdit.
                submitButton.setEnabled(isEdit());
                switch (getReviewStatus()) {
                    case ZERO:
                        submitButton.setText("徽章审核中");
                        break;
                    case ONE:
                        submitButton.setText("下月可修改");
                        break;
                    case TWO:
                        submitButton.setText("下月可修改");
                        break;
                    default:
                        submitButton.setText("提交修改");
                        break;
                }
            }
        };
        previewObserver = new BadgePreviewObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Shows a "badge generating" toast as soon as the preview request starts.
                ToastUtil.showToast(getActivity(), "徽章生成中");
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Passes the customPreview flag saved when the request was sent, so the dialog
                // matches the button that started this preview.
                showBadgePreviewDialog(customPreview, getBadgePreviewList(), getDialogTip());
            }
        };

        editObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), mErrorMsg);
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "徽章审核中，请等待通知");

                // Disables the button and shows the same label as review status 0. This blocks
                // another submit until the info is reloaded.
                submitButton.setEnabled(false);
                submitButton.setText("徽章审核中");
            }

        };
    }

    /**
     * 预览徽章
     */
    private void previewBadge(String content, int type) {
        // The entered text is handed to the observer before the request is sent.
        previewObserver.setBadgeName(content);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("content", content);
        parameters.put("type", String.valueOf(type));
        // Unlike saveBadge, the preview request also carries ver=new.
        parameters.put("ver", "new");
        loadData(LiveManager.getInstance().getApiService().previewBadge(parameters), previewObserver);
    }


    /**
     * 同意修改徽章
     */
    private void saveBadge(String content, int type) {
        // The content and type come from the dialog's onSubmit callback, not straight from the
        // edit field.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("content", content);
        parameters.put("type", String.valueOf(type));
        loadData(LiveManager.getInstance().getApiService().editBadge(parameters), editObserver);
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        // initData configures several of these views, so these lookups have to run before it.
        contentView = (ScrollView) findViewById(R2.id.content_view);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
        badgeNameEdit = (EditText) findViewById(R2.id.tv_badge_name);
        previewButton = (TextView) findViewById(R2.id.tv_preview);
        submitButton = (TextView) findViewById(R2.id.tv_submit);
        ruleText = (TextView) findViewById(R2.id.tv_badge_rule);
        tipText = (TextView) findViewById(R2.id.tv_tip);
        currentBadgeList = (RecyclerView) findViewById(R2.id.rv_badge_current);
        colorList = (RecyclerView) findViewById(R2.id.rv_badge_color);
        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R2.id.title_bar));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // After a load failure, a refresh click repeats the same info request.
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLazyLoad();
            }
        });

        currentBadgeAdapter = new BadgeAdapter();
        currentBadgeList.setAdapter(currentBadgeAdapter);
        // The current badges are shown in a four-column grid.
        currentBadgeList.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        colorAdapter = new BadgeColorAdapter();
        // The color choices are built locally by BadgeColorUtil, not loaded from the server.
        colorAdapter.replaceAll(BadgeColorUtil.createBadgeColors());
        colorList.setAdapter(colorAdapter);
        colorList.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("按钮点击", "提交修改");
                // Both buttons report the same analytics event, told apart by the "按钮点击" value.
                ListenerUtil.onReceive("guardian_manage_badge_button_click", paramsMap);
                // false selects the preview dialog that has a confirm step leading to saveBadge.
                setUserVisible(false);
            }
        });
        previewButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("按钮点击", "定制预览");
                ListenerUtil.onReceive("guardian_manage_badge_button_click", paramsMap);
                // true selects the preview dialog with no submit listener, so nothing is saved
                // from it.
                setUserVisible(true);
            }
        });

        // Created last, after all views and adapters exist, since the observers' callbacks touch
        // them.
        initObservers();
    }


    /**
     * 展示徽章预览弹窗
     */
    private void showBadgePreviewDialog(boolean isCustom, List<Badge> badgeList, String tip) {

        // The preview-button case passes mode 0 with an empty tip and no listener. The submit case
        // passes mode 1 with the server tip and attaches a listener for confirm and cancel.
        if (isCustom) {
            BadgePreviewDialog dialog = new BadgePreviewDialog(getActivity(), 0, badgeList, "");
            dialog.show();
        } else {
            BadgePreviewDialog dialog = new BadgePreviewDialog(getActivity(), 1, badgeList, tip);
            dialog.show();
            dialog.setListener(new BadgePreviewDialog.DialogSubmitListener() {
                @Override
                public void onSubmit(String name, int type) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("按钮点击", "确定");
                    ListenerUtil.onReceive("guardian_manage_badge_dialog_submit_click", paramsMap);
                    // The listener's default handling runs first, then the save request is sent
                    // with the name and type reported by the dialog.
                    super.onSubmit(name, type);
                    saveBadge(name, type);

                }

                @Override
                public void onCancel() {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("按钮点击", "取消");
                    ListenerUtil.onReceive("guardian_manage_badge_dialog_submit_click", paramsMap);
                    // Cancel only logs the event and runs the default handling. No request is
                    // made.
                    super.onCancel();
                }
            });
        }
    }
}
