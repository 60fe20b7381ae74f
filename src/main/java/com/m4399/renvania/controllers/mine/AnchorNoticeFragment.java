/*
 * Lets the anchor edit and save their notice text. initIntentData stores the current notice and an
 * audit tip from the intent, and initViews reads them to fill the editor, show the audit row only
 * when a tip exists, and wire the title-bar save button. A TextWatcher keeps the character counter
 * and the save button's state in step with the text. Saving checks at most 125 trimmed characters
 * and at most 8 lines, then posts the trimmed text. On code 100 it disables save, posts a
 * "noticeModifySuccess" EventMessage on the default EventBus and finishes the activity.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 主播公告页
 */
public class AnchorNoticeFragment extends BaseFragment {

    /**
     * 最大文字限制
     */
    public static final int MAX_LENGTH = 125;

    private EditText noticeEdit;
    private TextView lengthView;
    private String notice;
    private String auditTip;
    private int lineLimit;

    private GenericDataProvider noticeRequest;

    /**
     * Sends the trimmed text, the same string the length check measured.
     */
    private void submitNotice() {
        RequestParams params = new RequestParams();
        params.put("content", noticeEdit.getText().toString().trim());
        noticeRequest.request("tvPlay-setAnchorNotice.html", 1, params);
    }

    private void setSubmitEnabled(boolean enabled) {
        titleBar.setCustomTextColor(getResources()
                .getColor(enabled ? R.color.m4399youpai_primary_color
                        : R.color.m4399youpai_text_disabled_color));
        titleBar.setCustomTextViewEnable(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_anchor_notice, container, false);
    }

    @Override
    protected void initData() {
        noticeRequest = new GenericDataProvider(ApiType.Dynamic);
        noticeRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strMsg, ResponseStatus responseStatus, JSONObject rawData) {
                // Network or parse failures show a generic message instead of the server's.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showProgressDialog("修改中", false);
            }

            @Override
            public void onSuccess() {
                // The server message is shown for every answer; only code 100 closes the page.
                hideProgressDialog();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), noticeRequest.getMessage());
                if (noticeRequest.getCode() == 100) {
                    setSubmitEnabled(false);
                    EventBus.getDefault().post(new EventMessage("noticeModifySuccess"));
                    // The EventBus post comes first, so subscribers hear of the change before this
                    // page closes.
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("editsign_button_save_click");
                // The limit applies to trimmed text, while the counter shows raw length: 127
                // characters with 2 trailing spaces turns the counter to the warning colour yet
                // passes this check.
                if (noticeEdit.getText().toString().trim().length() > MAX_LENGTH) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            getString(R.string.anchor_notice_over_words, MAX_LENGTH));
                } else if (noticeEdit.getLineCount() > 8) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),
                            getString(R.string.anchor_notice_over_line));
                } else {
                    submitNotice();
                }
            }
        });
        ((TextView) getView().findViewById(R.id.tv_audit)).setText(auditTip);
        // The audit row is hidden when the intent carried no tip or an empty one.
        getView().findViewById(R.id.ll_audit).setVisibility(TextUtils.isEmpty(auditTip) ? View.GONE : View.VISIBLE);
        lengthView = (TextView) getView().findViewById(R.id.tv_length);
        noticeEdit = (EditText) getView().findViewById(R.id.et_notice);
        // An existing notice keeps save disabled until the text is edited; with none, a default
        // text with the user's nickname is prefilled and can be saved as is.
        if (!TextUtils.isEmpty(notice)) {
            setSubmitEnabled(false);
        } else {
            notice = getString(R.string.anchor_notice_hits, UserUtil.getUserNick());
            setSubmitEnabled(true);
        }
        // The text is set before the watcher is attached, so the watcher does not fire for it and
        // the counter is filled by hand below.
        noticeEdit.setText(notice);
        // Puts the cursor after the last character.
        noticeEdit.setSelection(notice.length());
        lengthView.setText(String.valueOf(notice.length()));
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Any non-empty text enables save, even over the limit; the limits are enforced
                // only on click.
                setSubmitEnabled(len > 0);
                lengthView.setText(String.valueOf(len));
                // The counter uses the warning colour once the raw length passes 125.
                lengthView.setTextColor(getResources()
                        .getColor(len > MAX_LENGTH ? R.color.m4399youpai_warning_color
                                : R.color.m4399youpai_text_secondary_color_light));
            }
        });
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Either extra may be missing; initViews treats a null or empty notice as having none.
        notice = intent.getStringExtra("notice");
        auditTip = intent.getStringExtra("auditTip");
    }
}
