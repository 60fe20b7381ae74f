/*
 * Shows a real-name verification form with name, ID number, QQ number and three ID photos, loads
 * any earlier application, and submits a new one. initRequests builds two request objects.
 * authDataProvider fetches the saved application and fills the form through showAuthState when it
 * finishes; apiRequest posts the form and closes the activity on success. The three photo URL
 * fields are shared state: they are set by the loaded data or by photo results, checked before
 * enabling and submitting, compared by isDataModified and sent by submitAuth. Text edits and photo
 * results both feed updateCommitButton, and clicks are routed through onClick.
 */
package com.m4399.renvania.controllers.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiRequest;
import com.m4399.renvania.dataprovider.personal.AuthDataProvider;
import com.m4399.renvania.util.NameValidator;
import com.m4399.renvania.util.Analytics;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.IdCardValidator;
import com.m4399.renvania.util.ValidationUtil;
import com.m4399.renvania.widget.TitleBar;
import com.m4399.renvania.widget.LoadingDialog;
import com.renvania.media.library.ui.CommonWebViewActivity;
import com.renvania.media.library.util.ImageUtil;
import com.renvania.media.library.util.NetworkUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.library.widget.CommonDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fragment is its own TextWatcher and click listener, so all three text fields and every
 * clickable view registered in initViews report back here, and onClick tells them apart by view
 * id.
 */
public class RealNameAuthFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout handIdCardFrontLayout;
    private RelativeLayout idCardFrontLayout;
    private RelativeLayout idCardBackLayout;
    private ImageView handIdCardThumbnail;
    private ImageView idCardFrontThumbnail;
    private ImageView idCardBackThumbnail;
    private EditText nameEdit;
    private EditText idNumberEdit;
    private EditText qqEdit;
    private Button commitButton;
    private TextView anchorProtocolView;
    private TextView auditMsgView;

    private AuthDataProvider authDataProvider;
    private ApiRequest apiRequest;

    /**
     * Photo URLs for the hand-held, front and back ID pictures. They stay null until filled either
     * from the loaded application or from a photo result. Null or empty means that slot is still
     * missing for enabling and submitting.
     */
    private String handPhotoUrl;
    private String idCardFrontUrl;
    private String idCardBackUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_real_name_auth, container, false);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) getView().findViewById(R.id.tb_title);
        handIdCardFrontLayout = (RelativeLayout) getView().findViewById(R.id.rl_hand_id_card_front);
        idCardFrontLayout = (RelativeLayout) getView().findViewById(R.id.rl_id_card_front);
        idCardBackLayout = (RelativeLayout) getView().findViewById(R.id.rl_id_card_back);

        handIdCardThumbnail = (ImageView) getView().findViewById(R.id.iv_thumbnail_hand_id_card);
        idCardFrontThumbnail = (ImageView) getView().findViewById(R.id.iv_thumbnail_id_card_front);
        idCardBackThumbnail = (ImageView) getView().findViewById(R.id.iv_thumbnail_id_card_back);

        nameEdit = (EditText) getView().findViewById(R.id.et_name);
        idNumberEdit = (EditText) getView().findViewById(R.id.et_id);
        qqEdit = (EditText) getView().findViewById(R.id.et_qq);

        commitButton = (Button) getView().findViewById(R.id.btn_commit);
        anchorProtocolView = (TextView) getView().findViewById(R.id.tv_anchor_protocol);
        auditMsgView = (TextView) getView().findViewById(R.id.tv_audit_msg);

        nameEdit.addTextChangedListener(this);
        idNumberEdit.addTextChangedListener(this);
        qqEdit.addTextChangedListener(this);

        nameEdit.setOnClickListener(this);
        idNumberEdit.setOnClickListener(this);
        qqEdit.setOnClickListener(this);

        handIdCardFrontLayout.setOnClickListener(this);
        idCardFrontLayout.setOnClickListener(this);
        idCardBackLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        anchorProtocolView.setOnClickListener(this);
        titleBar.setBackPressListener(this);

        // Runs after the layouts are found, because it reads and rewrites the layout params of the
        // three photo slots.
        adjustPhotoWidth();
    }

    // Shrinks the three photo slots so that they fit side by side on narrow screens
    private void adjustPhotoWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) handIdCardFrontLayout.getLayoutParams();

        int width = params.width;
        // Splits the screen width, less 10dp on each side, into three equal slots. For example, a
        // 1080px screen at density 3 gives (1080 - 30 * 2) / 3 = 340. A preset width of 360 is
        // then cut to 336, with the 4px subtracted as slack. Negative widths such as MATCH_PARENT
        // or WRAP_CONTENT are never larger than maxWidth, so they are left alone.
        int maxWidth = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dipToPx(getActivity(), 10.0F) * 2) / 3;
        if (width > maxWidth) {
            params.width = maxWidth - 4;
            // One params object is shared by all three slots, so they all get the same width as
            // the first.
            handIdCardFrontLayout.setLayoutParams(params);
            idCardFrontLayout.setLayoutParams(params);
            idCardBackLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void initRequests() {
        authDataProvider = new AuthDataProvider();
        authDataProvider.setApiCallback(new ApiCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Code 100 is treated as success here and in the submit callback; any other code
                // shows the server message as a toast.
                if (authDataProvider.getCode() == 100) {
                    // A successful reply without data leaves the form blank and the photo URLs
                    // null, which is the state for a first application.
                    if (authDataProvider.hasData()) {
                        handPhotoUrl = authDataProvider.getHandIdCardUrl();
                        idCardFrontUrl = authDataProvider.getIdCardFrontUrl();
                        idCardBackUrl = authDataProvider.getIdCardBackUrl();
                        showAuthState(authDataProvider.getAuthState());
                    }
                }else{
                    ToastUtil.show(RenvaNiaApplication.getContext(), authDataProvider.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content, ApiResponse response, JSONObject jo) {
                // A transport failure goes to the base class failure handling; reloadData simply
                // repeats the same query.
                onLoadFailed();
            }

        });

        // The submit request has its own callback, separate from the loading one, so submit
        // progress uses a modal dialog instead of the page loading state.
        this.apiRequest = new ApiRequest(ApiType.Dynamic);
        apiRequest.setApiCallback(new ApiCallback() {
            // The dialog lives in the callback object, is created on the first onStart and is
            // reused for later submits. onFinish and onFailure dismiss it, so they depend on
            // onStart having run first.
            LoadingDialog loadingDialog;

            @Override
            public void onStart() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.setMessage("信息提交中");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                if (apiRequest.getCode() == 100) {
                    ToastUtil.show(RenvaNiaApplication.getContext(), "认证提交成功");
                    // A successful submit closes the whole activity, not just this fragment.
                    getActivity().finish();
                } else {
                    ToastUtil.show(RenvaNiaApplication.getContext(), apiRequest.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content, ApiResponse response, JSONObject jo) {
                loadingDialog.dismiss();
                ToastUtil.show(RenvaNiaApplication.getContext(), R.string.network_anomaly);
            }
        });
    }

    /**
     * The text fields and the thumbnails are filled for every state before the switch decides
     * whether they can be edited. Setting the text also fires onTextChanged, which re-evaluates
     * the commit button.
     */
    private void showAuthState(int authState) {
        nameEdit.setText(authDataProvider.getName());
        idNumberEdit.setText(authDataProvider.getIdNumber());
        qqEdit.setText(authDataProvider.getQq());
        // The thumbnails are reset to the default background before the remote images load, so a
        // slot shows the placeholder until its image arrives.
        handIdCardThumbnail.setImageResource(R.drawable.m4399_ypsdk_patch9_background_default_small);
        idCardFrontThumbnail.setImageResource(R.drawable.m4399_ypsdk_patch9_background_default_small);
        idCardBackThumbnail.setImageResource(R.drawable.m4399_ypsdk_patch9_background_default_small);
        ImageUtil.displayImage(context, authDataProvider.getHandIdCardUrl(), handIdCardThumbnail, 0);
        ImageUtil.displayImage(context, authDataProvider.getIdCardFrontUrl(), idCardFrontThumbnail, 0);
        ImageUtil.displayImage(context, authDataProvider.getIdCardBackUrl(), idCardBackThumbnail, 0);

        // States 0 (under review) and 1 (approved) lock the whole form. State 2 (rejected) unlocks
        // it and shows the audit reason. Any other value leaves the filled form in whatever
        // enabled state it already had.
        switch (authState) {
            case 0:// 审核中
                setInputEnabled(false);
                commitButton.setText("认证审核中，请稍等");
                break;
            case 1:// 认证通过
                setInputEnabled(false);
                commitButton.setText("认证通过");
                break;
            case 2:// 认证未通过
                setInputEnabled(true);
                // Puts the cursor at the end of the restored name so the user can edit it straight
                // away.
                nameEdit.setSelection(nameEdit.getText().length());
                commitButton.setText("重新认证");
                auditMsgView.setVisibility(View.VISIBLE);
                auditMsgView.setText("*" + authDataProvider.getAuditMessage());
                // The rejection dialog needs a context, so it is skipped when the fragment has
                // none.
                if (context != null) {
                    CommonDialog dialog = new CommonDialog(context, "认证失败，" + authDataProvider.getAuditMessage() + "，请确认后重新提交认证");
                    dialog.setShowConfirmButtonOnly();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Also toggles the commit button, so in state 2 the button is enabled even before
     * updateCommitButton checks the fields.
     */
    private void setInputEnabled(boolean isEnable) {
        nameEdit.setEnabled(isEnable);
        idNumberEdit.setEnabled(isEnable);
        qqEdit.setEnabled(isEnable);
        handIdCardFrontLayout.setEnabled(isEnable);
        idCardFrontLayout.setEnabled(isEnable);
        idCardBackLayout.setEnabled(isEnable);
        commitButton.setEnabled(isEnable);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.add("action", "id");
        // Request code 0 with action "id" queries the existing application; submitAuth uses the
        // same action with code 1.
        authDataProvider.request("auth-get.html", 0, params);
    }

    @Override
    protected void reloadData() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0, 1 and 2 match the slot indexes passed to PhotoUploadActivity.start in
        // onClick. Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String photoPath = "file://" + data.getStringExtra("photo_path");
            switch (requestCode) {
                case 0:
                    handPhotoUrl = uri.toString();
                    ImageUtil.displayImage(context, photoPath, handIdCardThumbnail, 0);
                    break;
                case 1:
                    idCardFrontUrl = uri.toString();
                    ImageUtil.displayImage(context, photoPath, idCardFrontThumbnail, 0);
                    break;
                case 2:
                    idCardBackUrl = uri.toString();
                    ImageUtil.displayImage(context, photoPath, idCardBackThumbnail, 0);
                    break;
            }

            // A new photo may complete the form or differ from the loaded one, so the button and
            // the audit message are rechecked.
            updateCommitButton();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        updateCommitButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The button is enabled only when all three text fields are non-empty and all three photo URLs
     * are set. Text is not trimmed here, so whitespace-only input still enables it;
     * validateAndSubmit catches that later.
     */
    private void updateCommitButton() {
        if (!TextUtils.isEmpty(nameEdit.getText())
                && !TextUtils.isEmpty(idNumberEdit.getText())
                && !TextUtils.isEmpty(qqEdit.getText())
                && !TextUtils.isEmpty(handPhotoUrl)
                && !TextUtils.isEmpty(idCardFrontUrl)
                && !TextUtils.isEmpty(idCardBackUrl)) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
        // Once anything differs from the loaded application, the rejection reason is hidden for
        // good. Nothing in this fragment makes it visible again except showAuthState.
        if (auditMsgView.getVisibility() == View.VISIBLE) {
            if (isDataModified()) {
                auditMsgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_hand_id_card_front:
                Analytics.onEvent("certification_by_user_button_upload_picture_click");
                PhotoUploadActivity.start(getActivity(), 0, handPhotoUrl);
                break;
            case R.id.rl_id_card_front:
                Analytics.onEvent("certification_by_user_button_upload_carefront_click");
                PhotoUploadActivity.start(getActivity(), 1, idCardFrontUrl);
                break;
            case R.id.rl_id_card_back:
                Analytics.onEvent("certification_by_user_button_upload_careback_click");
                PhotoUploadActivity.start(getActivity(), 2, idCardBackUrl);
                break;
            case R.id.btn_commit:
                HashMap<String, String> params = new HashMap<>();
                // The analytics label depends on whether the loaded application has a name, which
                // tells a first submit from a re-submit.
                params.put("按钮", TextUtils.isEmpty(authDataProvider.getName()) ? "提交认证" : "重新认证");
                Analytics.onEventWithParams("certification_by_user_button_submit_click", params);
                validateAndSubmit();
                break;
            case R.id.tv_anchor_protocol:
                Analytics.onEvent("certification_by_user_button_agreement_click");
                CommonWebViewActivity.startActivity(getActivity(), "主播协议", "http://www.video-platform.example/mobile/tvAgreement.html");
                break;
            case R.id.et_name:
                Analytics.onEvent("certification_by_user_edittext_username_click");
                break;
            case R.id.et_id:
                Analytics.onEvent("certification_by_user_edittext_idcard_click");
                break;
            case R.id.et_qq:
                Analytics.onEvent("certification_by_user_edittext_qq_click");
                break;
            // This case handles the back control; the title bar was given this fragment as its
            // back press listener in initViews.
            case R.id.ll_back:
                Analytics.onEvent("certification_by_user_button_back_click");
                handleBack();
                break;
        }
    }

    /**
     * The checks run in a fixed order: empty fields first, then the photos, then the name, ID and
     * QQ format checks, and the network last. Only the first failing check shows its toast.
     * Nothing is sent until the user confirms the review-time dialog.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请输入姓名");
        } else if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请输入身份证号");
        } else if (TextUtils.isEmpty(qqEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请输入QQ号");
        } else if (TextUtils.isEmpty(handPhotoUrl)) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请上传手持身份证正面照");
        } else if (TextUtils.isEmpty(idCardFrontUrl)) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请上传身份证正面照");
        } else if (TextUtils.isEmpty(idCardBackUrl)) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "请上传身份证背面照");
        } else if (!NameValidator.isValidName(nameEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "姓名输入有误");
        } else if (!IdCardValidator.isValid(idNumberEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "身份证号错误");
        } else if (!ValidationUtil.isValidQq(qqEdit.getText().toString().trim())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), "QQ号错误");
        } else if (!NetworkUtil.hasConnect(getActivity())) {
            ToastUtil.show(RenvaNiaApplication.getContext(), R.string.network_error);
        } else {
            CommonDialog dialog = new CommonDialog(getActivity(), "我们会在1~2个工作日内完成审核，并发送短信通知您。请耐心等待~");
            dialog.setDialogCallback(new CommonDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    submitAuth();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the trimmed text values and the three photo URLs as img_01 to img_03, in the same slot
     * order as request codes 0 to 2.
     */
    private void submitAuth() {
        RequestParams params = new RequestParams();
        params.add("action", "id");
        params.add("name", nameEdit.getText().toString().trim());
        params.add("id_number", idNumberEdit.getText().toString().trim());
        params.add("qq", qqEdit.getText().toString().trim());
        params.add("img_01", handPhotoUrl);
        params.add("img_02", idCardFrontUrl);
        params.add("img_03", idCardBackUrl);
        apiRequest.request("auth-add.html", 1, params);
    }

    /**
     * Leaving without changes closes at once. With changes, a dialog warns that the entered data
     * will not be kept, and only confirming closes the activity.
     */
    public void handleBack() {
        if (isDataModified()) {
            // The map is filled only inside the dialog callbacks, so each analytics event records
            // just the choice that was made.
            final HashMap<String, String> params = new HashMap<>();
            CommonDialog dialog = new CommonDialog(getActivity(), "退出认证后将不保留信息");
            dialog.setDialogCallback(new CommonDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    params.put("按钮", "确认");
                    Analytics.onEventWithParams("certification_by_user_dialog_back_click", params);
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                    params.put("按钮", "取消");
                    Analytics.onEventWithParams("certification_by_user_dialog_back_click", params);
                }
            });
            dialog.show();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Text fields are compared after trimming. For example, a loaded name "Li" against the input "
     * Li " counts as unchanged. When the loaded value is null, any non-empty input counts as a
     * change.
     */
    private boolean isDataModified() {
        boolean nameModified;
        if (authDataProvider.getName() == null) {
            nameModified = !TextUtils.isEmpty(nameEdit.getText().toString().trim());
        } else {
            nameModified = !nameEdit.getText().toString().trim().equals(authDataProvider.getName());
        }
        boolean idNumberModified;
        if (authDataProvider.getIdNumber() == null) {
            idNumberModified = !TextUtils.isEmpty(idNumberEdit.getText().toString().trim());
        } else {
            idNumberModified = !idNumberEdit.getText().toString().trim().equals(authDataProvider.getIdNumber());
        }
        boolean qqModified;
        if (authDataProvider.getQq() == null) {
            qqModified = !TextUtils.isEmpty(qqEdit.getText().toString().trim());
        } else {
            qqModified = !qqEdit.getText().toString().trim().equals(authDataProvider.getQq());
        }
        // A photo counts as changed only when a local URL exists and differs from the loaded one.
        // A null local URL never counts as a change.
        boolean handPhotoModified = handPhotoUrl != null && !handPhotoUrl.equals(authDataProvider.getHandIdCardUrl());
        boolean idCardFrontModified = idCardFrontUrl != null && !idCardFrontUrl.equals(authDataProvider.getIdCardFrontUrl());
        boolean idCardBackModified = idCardBackUrl != null && !idCardBackUrl.equals(authDataProvider.getIdCardBackUrl());
        return nameModified || idNumberModified || qqModified || handPhotoModified || idCardFrontModified || idCardBackModified;
    }

    @Override
    public ViewGroup getContainer() {
        // Looks the container up in the inflated view each time, so it is only valid after
        // onCreateView has returned a view.
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }
}
