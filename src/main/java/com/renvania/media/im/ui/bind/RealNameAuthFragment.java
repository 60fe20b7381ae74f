/*
 * Runs the real-name verification form. It loads the user's existing record, or takes it from the
 * arguments in anchor mode, and lets the user enter name, ID number and optional QQ and attach
 * three ID photos from the album or camera. Each photo slot keeps up to three sources in shared
 * fields: an album uri, a camera file path and a server URL. Submission is a chain. attemptCommit
 * validates and counts the pending photos, then isParentVisibleToUser uploads the first slot that
 * lacks a URL. photoUploadObserver stores each returned URL and calls isParentVisibleToUser again,
 * until all three slots have URLs and commitAuthInfo sends the record.
 */
package com.renvania.media.im.ui.bind;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.http.RetrofitClient;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.AuthInfo;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.retrofit.ApiService;
import com.renvania.media.im.retrofit.observer.AuthInfoObserver;
import com.renvania.media.im.retrofit.observer.PhotoUploadObserver;
import com.renvania.media.im.retrofit.observer.RealNameAuthObserver;
import com.renvania.media.im.util.BitmapUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.PhotoUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.widget.ImageSelectionDialog;
import com.renvania.media.im.widget.PhotoUploadDemoDialog;
import com.renvania.media.upload.widget.ProgressDialog;

import app.ui.click.SingleClickListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RealNameAuthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 上传图片的最大字节数 5MB
     */
    private static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;

    /**
     * Album request codes equal the image type (1 to 3), so onActivityResult can recognise an
     * album result by a code below 10. Camera launches use type × 10 instead, for example 20 for
     * the back photo.
     */
    private static final int REQUEST_CODE_FRONT_ALT = 1;
    private static final int REQUEST_CODE_BACK_ALT = 2;
    private static final int REQUEST_CODE_HAND_ALT = 3;

    /**
     * Slot identifiers shared by the selection dialog, the upload chain and uploadType. Camera and
     * permission request codes are these values times ten, so 3 becomes 30, and dividing by ten
     * recovers the slot.
     */
    private static final int IMAGE_TYPE_FRONT = 1;
    private static final int IMAGE_TYPE_BACK = 2;
    private static final int IMAGE_TYPE_HAND = 3;

    /**
     * 没有上传图片的状态
     */
    private static final int NO_UPLOAD_TYPE = -1;

    private YPTitleBar titleBar;
    private ScrollView mainScrollView;
    private EditText nameEdit;
    private View nameDeleteView;
    private EditText idCardEdit;
    private View idCardDeleteView;
    private EditText qqEdit;
    private View qqDeleteView;
    private TextView nameErrorView;
    private TextView qqErrorView;
    private TextView idCardErrorView;
    private View uploadDemoView;
    private ImageView frontThumbnail;
    private ImageView backThumbnail;
    private ImageView handThumbnail;
    private View frontIconView;
    private View backIconView;
    private View handIconView;
    private View frontTextView;
    private View backTextView;
    private View handTextView;
    private Button commitButton;
    /**
     * Shows the loading and network-error states while the record is fetched. Its refresh listener
     * is this fragment, and onClick reloads the record for the btn_checkNetwork id.
     */
    private TipsView tipsView;
    private View anchorAuthInfoLayout;
    private TextView anchorAuthTipsView;
    private TextView anchorAuthAgeTipsView;
    private View topTipsLayout;
    private View tipsCloseView;
    private TextView authTipsView;

    /**
     * Created on the first tap of the demo link and reused afterwards.
     */
    private PhotoUploadDemoDialog photoUploadDemoDialog;
    private ImageSelectionDialog imageSelectionDialog;

    /**
     * Created once in showProgressDialog and then kept. The upload and submit observers update its
     * message only when it exists.
     */
    private ProgressDialog progressDialog;

    /** 接口 */
    private ApiService apiService;

    /** 获取认证信息的监听 */
    private AuthInfoObserver authInfoObserver;
    /**
     * One instance serves all three photo uploads. Its callbacks read uploadType to know which
     * slot the response belongs to, so the chain runs uploads one after another, never in
     * parallel.
     */
    private PhotoUploadObserver photoUploadObserver;
    /**
     * Handles the final submission. On success it shows a dialog that finishes the activity. On
     * failure it shows the per-field errors returned by the server, or a toast.
     */
    private RealNameAuthObserver realNameAuthObserver;

    /** 正在上传的照片类型 */
    private int uploadType = NO_UPLOAD_TYPE;
    /** 待上传的图片数量 */
    private int pendingUploadCount;
    /** 已开始上传的图片数量 */
    private int uploadedCount;

    /** 是否是主播认证 */
    private boolean isAnchorAuth;
    /** 认证信息 */
    private AuthInfo authInfo;
    /** 主播认证的提示文案 */
    private String anchorAuthTips;
    /** 主播认证年龄的提示文案 */
    private String anchorAuthAgeTips;

    /** 认证协议的勾选框及其布局 */
    private CheckBox protocolCheckBox;
    /**
     * Visible only when a protocol URL is configured. attemptCommit checks the checkbox only while
     * this layout is visible.
     */
    private View protocolLayout;

    /** 通过相机获得的图片存储的地址 */
    private String cameraPhotoPath;
    /** 正面照的图库uri */
    private Uri frontImageUri;
    /** 反面照的图库uri */
    private Uri backImageUri;
    /** 手持照的图库uri */
    private Uri handImageUri;
    /** 正面照的本地路径 */
    private String frontImagePath;
    /** 反面照的本地路径 */
    private String backImagePath;
    /** 手持照的本地路径 */
    private String handImagePath;
    /** 正面照的网络地址 */
    private String frontImageUrl;
    /** 反面照的网络地址 */
    private String backImageUrl;
    /** 手持照的网络地址 */
    private String handImageUrl;

    /** 提交认证后通知的事件名 */
    private String commitEventName;

    /**
     * Reads the launch arguments. isAnchorAuth selects anchor mode, where realNameAuthInfo, which
     * may be absent, replaces the network fetch. The tip strings and commitEventName stay null
     * when they are not supplied.
     */
    @Override
    protected void handleArguments(@Nullable Bundle args) {
        super.handleArguments(args);
        isAnchorAuth = args.getBoolean("isAnchorAuth", false);
        authInfo = (AuthInfo) args.getSerializable("realNameAuthInfo");
        anchorAuthTips = args.getString("anchorAuthTips", null);
        anchorAuthAgeTips = args.getString("anchorAuthAgeTips", null);
        commitEventName = args.getString("commitEventName", null);
    }

    /**
     * Binds the views and wires the listeners. Anchor mode hides the title bar and shows the
     * anchor info block. Otherwise a bottom spacer appears and the status bar is made immersive
     * around the title bar.
     */
    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        titleBar = (YPTitleBar) findViewById(R.id.title_bar);
        mainScrollView = (ScrollView) findViewById(R.id.sv_main);
        anchorAuthAgeTipsView = (TextView) findViewById(R.id.tv_anchor_auth_age_tips);
        topTipsLayout = findViewById(R.id.rl_top_tips);
        tipsCloseView = findViewById(R.id.iv_auth_tips_close);
        authTipsView = (TextView) findViewById(R.id.tv_auth_tips);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameDeleteView = findViewById(R.id.iv_edit_name_delete);
        nameErrorView = (TextView) findViewById(R.id.tv_edit_name_error_tips);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        qqDeleteView = findViewById(R.id.iv_edit_qq_delete);
        qqErrorView = (TextView) findViewById(R.id.tv_edit_qq_error_tips);
        idCardEdit = (EditText) findViewById(R.id.et_id);
        idCardDeleteView = findViewById(R.id.iv_edit_id_delete);
        idCardErrorView = (TextView) findViewById(R.id.tv_edit_id_error_tips);
        uploadDemoView = findViewById(R.id.tv_upload_id_card_image_demo);
        frontThumbnail = (ImageView) findViewById(R.id.iv_thumbnail_id_card_front);
        backThumbnail = (ImageView) findViewById(R.id.iv_thumbnail_id_card_back);
        handThumbnail = (ImageView) findViewById(R.id.iv_thumbnail_hand_id_card);
        frontIconView = findViewById(R.id.iv_id_card_front_icon);
        backIconView = findViewById(R.id.iv_id_card_back_icon);
        handIconView = findViewById(R.id.iv_id_card_hand_icon);
        frontTextView = findViewById(R.id.tv_id_card_front_text);
        backTextView = findViewById(R.id.tv_id_card_back_text);
        handTextView = findViewById(R.id.tv_id_card_hand_text);
        commitButton = (Button) findViewById(R.id.btn_commit);
        tipsView = (TipsView) findViewById(R.id.tips_view);
        anchorAuthInfoLayout = findViewById(R.id.rl_anchor_auth_info);
        anchorAuthTipsView = (TextView) findViewById(R.id.tv_anchor_auth_tips);

        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the activity is destroyed the back arrow does nothing; otherwise it
                // delegates to the activity's back handling.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });

        if (isAnchorAuth) {
            titleBar.setVisibility(View.GONE);
            anchorAuthInfoLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_bottom_space).setVisibility(View.VISIBLE);
            StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On a disabled field the watcher leaves the delete icon and the error label
                // untouched. On an enabled field, any edit hides the previous error, whether it
                // came from local validation or from the server.
                if (!nameEdit.isEnabled()) {
                    return;
                }
                // The delete icon is shown only while the field has text.
                if (nameEdit.getText().length() > 0) {
                    nameDeleteView.setVisibility(View.VISIBLE);
                } else {
                    nameDeleteView.setVisibility(View.GONE);
                }
                nameErrorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name changes re-evaluate whether the commit button can be enabled.
                tryLazyLoad();
            }
        });
        qqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!qqEdit.isEnabled()) {
                    return;
                }
                if (qqEdit.getText().length() > 0) {
                    qqDeleteView.setVisibility(View.VISIBLE);
                } else {
                    qqDeleteView.setVisibility(View.GONE);
                }
                qqErrorView.setVisibility(View.GONE);
            }

            // QQ is optional, so unlike the name and ID watchers this one does not re-run
            // tryLazyLoad.
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!idCardEdit.isEnabled()) {
                    return;
                }
                if (idCardEdit.getText().length() > 0) {
                    idCardDeleteView.setVisibility(View.VISIBLE);
                } else {
                    idCardDeleteView.setVisibility(View.GONE);
                }
                idCardErrorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                tryLazyLoad();
            }
        });

        // The clicks of all these views go to this fragment's onClick, which tells them apart by
        // view id.
        tipsCloseView.setOnClickListener(this);
        nameDeleteView.setOnClickListener(this);
        qqDeleteView.setOnClickListener(this);
        idCardDeleteView.setOnClickListener(this);
        uploadDemoView.setOnClickListener(this);
        frontThumbnail.setOnClickListener(this);
        backThumbnail.setOnClickListener(this);
        handThumbnail.setOnClickListener(this);
        tipsView.setOnClickRefreshListener(this);

        // Submission always starts through attemptCommit, which validates before any upload
        // begins.
        commitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                attemptCommit();
            }
        });

        // Optional explanation text from configuration. When none is configured, the label stays
        // in its layout default state.
        String bindRealNameExplain = ConfigManager.getInstance().getBindRealNameExplain();
        if (!TextUtils.isEmpty(bindRealNameExplain)) {
            TextView textView = (TextView) findViewById(R.id.tv_explain);
            textView.setText(bindRealNameExplain);
            textView.setVisibility(View.VISIBLE);
        }
        protocolLayout = findViewById(R.id.ll_auth_protocol);
        final String protocolUrl = ConfigManager.getInstance().getBindRealNameProtocolUrl();
        if (!TextUtils.isEmpty(protocolUrl)) {
            protocolLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_auth_protocol).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ListenerUtil.onActive(v.getContext(), 0, "", protocolUrl);
                }
            });
            protocolCheckBox = (CheckBox) findViewById(R.id.cb_agree_protocol);
            // This listener is attached before the initial setChecked below. Whenever that call
            // changes the state, the new value is also written to preferences.
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferencesUtil.putBoolean(buttonView.getContext(), "bind_real_name_protocol_check_state", isChecked);
                }
            });
            // Check mode from configuration: 0 forces the box checked, 1 forces it unchecked. Any
            // other value restores the state the user last left, defaulting to unchecked.
            int protocolCheck = ConfigManager.getInstance().getBindRealNameProtocolCheck();
            if (protocolCheck == 0) {
                protocolCheckBox.setChecked(true);
            } else if (protocolCheck == 1) {
                protocolCheckBox.setChecked(false);
            } else {
                protocolCheckBox.setChecked(SharedPreferencesUtil.getBoolean(getActivity(), "bind_real_name_protocol_check_state", false));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_real_name_auth;
    }

    /**
     * Runs after initView. It sets up the image chooser and the observers, then either uses the
     * anchor-mode record from the arguments or requests the record from the server.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        imageSelectionDialog = new ImageSelectionDialog(getActivity());
        // The dialog hands back the slot type set in onClick. The album path uses the type itself
        // as request code; the camera path uses type × 10.
        imageSelectionDialog.setmOnImageSelectionListener(new ImageSelectionDialog.OnImageSelectionListener() {
            @Override
            public void openAlbum(int type) {
                toPickPhoto(type);
            }

            @Override
            public void takePhoto(int type) {
                // On Android 6.0 and later the camera needs a runtime grant. Without it, an
                // explanation dialog appears first and no camera starts yet. On confirm,
                // permission is requested with the same type × 10 code, so
                // onRequestPermissionsResult can launch the camera for the right slot.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                getString(R.string.ypsdk_permission_request),
                                "为正常使用拍照功能，请您允许星影向您获得“摄像头”的权限",
                                getString(R.string.ypsdk_cancel_enter_setting), getString(R.string.ypsdk_confirm_open_permission));
                        confirmDialog.disableTouchOutsideCancel();
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                RealNameAuthFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, type * 10);
                            }
                        });
                        confirmDialog.show();
                        return;
                    }
                }
                // 拍照的请求码为图片类型 * 10
                cameraPhotoPath = PhotoUtil.toTakePhoto(RealNameAuthFragment.this, type * 10);
            }
        });

        // The observers must exist before loadAuthInfo below passes authInfoObserver to loadData.
        initObservers();

        // Anchor mode skips the network load and shows the form at once. The tips are rendered as
        // HTML, or their block is hidden when the text is empty.
        if (isAnchorAuth) {
            tipsView.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(anchorAuthTips)) {
                anchorAuthTipsView.setText(Html.fromHtml(anchorAuthTips));
            } else {
                anchorAuthInfoLayout.setVisibility(View.GONE);
            }
            // A passed record seeds the three server URLs, so existing photos count as uploaded
            // and are not sent again. Without a record the age tip is shown, keeping its layout
            // text when no custom tip was passed.
            if (authInfo != null) {
                frontImageUrl = authInfo.getIDCardFrontUrl();
                backImageUrl = authInfo.getIDCardBackUrl();
                handImageUrl = authInfo.getHandIDCardUrl();
                fillAuthInfo(authInfo);
            } else {
                anchorAuthAgeTipsView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(anchorAuthAgeTips)) {
                    anchorAuthAgeTipsView.setText(anchorAuthAgeTips);
                }
            }
        } else {
            // Ordinary mode fetches the record, and authInfoObserver then reveals either the form
            // or an error view.
            loadAuthInfo();
        }
    }

    /**
     * Decodes an album image on the io scheduler and uploads it on the main thread. A failed
     * decode emits an error, which shows a toast and closes the progress dialog, ending the chain.
     */
    @SuppressLint("CheckResult")
    private void compressAndUploadUri(final Uri uri, final int type) {
        Observable.create(new ObservableOnSubscribe<ByteArrayOutputStream>() {
            @Override
            public void subscribe(ObservableEmitter<ByteArrayOutputStream> emitter) throws Exception {
                Bitmap bitmap = BitmapUtil.getBitmapFromUri(getActivity(), uri);
                if (bitmap == null) {
                    emitter.onError(new NullPointerException());
                    emitter.onComplete();
                    return;
                }
                ByteArrayOutputStream outputStream;
                // The limit is tested against the decoded bitmap's memory, not the file size. A
                // 2000 × 1500 image at 4 bytes per pixel takes 12,000,000 bytes, above the
                // 5,242,880 limit, so it goes through compressPngStream. Smaller bitmaps are
                // encoded as PNG at quality 100.
                int size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        bitmap.getAllocationByteCount() : bitmap.getByteCount();
                if (size > MAX_IMAGE_BYTES) {
                    outputStream = BitmapUtil.compressPngStream(bitmap, MAX_IMAGE_BYTES);
                } else {
                    outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                emitter.onNext(outputStream);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ByteArrayOutputStream>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ByteArrayOutputStream outputStream) {
                        // uploadType is set just before the request, so photoUploadObserver and
                        // the dialog's cancel handler know which slot is in flight.
                        uploadType = type;
                        MediaType mediaType = MediaType.parse("multipart/form-data");
                        RequestBody requestBody = RequestBody.create(mediaType, outputStream.toByteArray());
                        MultipartBody.Part part = MultipartBody.Part.createFormData(
                                "file", "image.jpg", requestBody);
                        loadData(apiService.uploadAuthImg(part), photoUploadObserver);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(getContext(), getString(R.string.ypsdk_file_is_not_exists));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates the three response handlers and a separate ApiService for photo uploads. They share
     * fragment state: the upload observer writes the slot URLs and drives isParentVisibleToUser,
     * while the other two update the form and the dialogs.
     */
    private void initObservers() {
        authInfoObserver = new AuthInfoObserver() {
            @Override
            protected void onStart() {
                super.onStart();
                tipsView.showLoading();
            }

            // Reveals the form even when the server returned no record. Only a non-null record
            // seeds the URLs and fills the fields, and fillAuthInfo may then lock the form or
            // finish the activity.
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                tipsView.setVisibility(View.GONE);
                mainScrollView.setVisibility(View.VISIBLE);
                if (getRealNameAuthInfo() != null) {
                    authInfo = getRealNameAuthInfo();
                    frontImageUrl = authInfo.getIDCardFrontUrl();
                    backImageUrl = authInfo.getIDCardBackUrl();
                    handImageUrl = authInfo.getHandIDCardUrl();
                    // 填充个人信息
                    fillAuthInfo(authInfo);
                }
            }

            // A non-negative code carries a server message worth a toast. A negative code only
            // shows the network error view, whose refresh reloads through onClick.
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (code >= 0) {
                    ToastUtil.showToast(getActivity(), msg);
                }
                tipsView.setVisibility(View.VISIBLE);
                tipsView.showNetworkError();
            }
        };

        photoUploadObserver = new PhotoUploadObserver() {
            @Override
            protected void onSuccess() {
                // uploadType picks the slot that receives the returned URL. It is then reset, so
                // cancelling the progress dialog no longer cancels anything. isParentVisibleToUser
                // then moves on to the next slot or to the commit.
                switch (uploadType) {
                    case IMAGE_TYPE_FRONT:
                        frontImageUrl = getUrl();
                        break;
                    case IMAGE_TYPE_BACK:
                        backImageUrl = getUrl();
                        break;
                    case IMAGE_TYPE_HAND:
                        handImageUrl = getUrl();
                        break;
                }
                uploadType = NO_UPLOAD_TYPE;
                isParentVisibleToUser();
            }

            // Counts uploads as they start. With two pending photos, the message is formatted
            // first with 1 and 2, then with 2 and 2. countPendingUploads reset both counts
            // beforehand.
            @Override
            protected void onStart() {
                super.onStart();
                uploadedCount++;
                if (progressDialog != null) {
                    progressDialog.setProgressMsg(getString(R.string.ypsdk_uploading_progress, uploadedCount, pendingUploadCount));
                }
            }

            // A failed upload stops the chain: uploadType resets and the dialog closes. Slots
            // already uploaded keep their URLs, so the next commit sends only the remaining
            // photos.
            @Override
            protected void onFailure(int code, String msg) {
                uploadType = NO_UPLOAD_TYPE;
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), msg);
            }
        };

        realNameAuthObserver = new RealNameAuthObserver() {
            @Override
            protected void onStart() {
                super.onStart();
                if (progressDialog != null) {
                    progressDialog.setProgressMsg(getString(R.string.ypsdk_info_submitting));
                }
            }

            // Posts a WebView event, then shows a one-button dialog with the record's message
            // rendered as HTML. The dialog's onDismiss finishes the activity.
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // 通知 WebView 认证资料已提交
                EventBus.getDefault().post(new WebViewEvent("realNameAuthCommitSuccess"));

                dismissProgressDialog();
                String msg = getRealNameAuthInfo().getMessage();
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.ypsdk_submit_success),
                        getResponse().getMessage(), "", getString(R.string.ypsdk_i_know));
                confirmDialog.setMessage(Html.fromHtml(msg));
                confirmDialog.disableTouchOutsideCancel();
                confirmDialog.hideCancelButton();
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        getActivity().finish();
                    }
                });
                confirmDialog.show();
            }

            // When the server returns a record, its name, QQ and ID strings are shown as per-field
            // error messages. The button is disabled until an edit or a new photo re-runs
            // tryLazyLoad, and the view scrolls back to the top. Without a record, the message is
            // shown as a toast.
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                if (getRealNameAuthInfo() != null) {
                    if (!TextUtils.isEmpty(getRealNameAuthInfo().getName())) {
                        nameErrorView.setText(getRealNameAuthInfo().getName());
                        nameErrorView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(getRealNameAuthInfo().getQQ())) {
                        qqErrorView.setText(getRealNameAuthInfo().getQQ());
                        qqErrorView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(getRealNameAuthInfo().getIDCard())) {
                        idCardErrorView.setText(getRealNameAuthInfo().getIDCard());
                        idCardErrorView.setVisibility(View.VISIBLE);
                    }
                    commitButton.setEnabled(false);
                    mainScrollView.scrollTo(0, 0);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        };

        // Photo uploads get their own client, derived from the shared one, with 60-second connect,
        // read and write timeouts. Fetching and submitting the record still use LiveManager's
        // ApiService.
        OkHttpClient okHttpClient = RetrofitClient.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        apiService = RetrofitClient.getInstance()
                .createRetrofit(LiveManager.getInstance().getUrl(), okHttpClient)
                .create(ApiService.class);
    }

    /**
     * For the image slots, the chooser is shown if needed and its type is then set. A tap on
     * another slot while the chooser is open therefore retargets it.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_auth_tips_close) {
            topTipsLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.iv_edit_name_delete) {
            nameEdit.setText("");
        } else if (viewId == R.id.iv_edit_qq_delete) {
            qqEdit.setText("");
        } else if (viewId == R.id.iv_edit_id_delete) {
            idCardEdit.setText("");
        } else if (viewId == R.id.tv_upload_id_card_image_demo) {
            if (photoUploadDemoDialog == null) {
                photoUploadDemoDialog = new PhotoUploadDemoDialog(v.getContext());
            }
            if (!photoUploadDemoDialog.isShowing()) {
                photoUploadDemoDialog.show();
            }
        } else if (viewId == R.id.iv_thumbnail_id_card_front) {
            if (!imageSelectionDialog.isShowing()) {
                imageSelectionDialog.show();
            }
            imageSelectionDialog.setImageType(IMAGE_TYPE_FRONT);
        } else if (viewId == R.id.iv_thumbnail_id_card_back) {
            if (!imageSelectionDialog.isShowing()) {
                imageSelectionDialog.show();
            }
            imageSelectionDialog.setImageType(IMAGE_TYPE_BACK);
        } else if (viewId == R.id.iv_thumbnail_hand_id_card) {
            if (!imageSelectionDialog.isShowing()) {
                imageSelectionDialog.show();
            }
            imageSelectionDialog.setImageType(IMAGE_TYPE_HAND);
        } else if (viewId == R.id.btn_checkNetwork) {
            loadAuthInfo();
        }
    }

    /**
     * Acts only on the camera entry. The request code is the type × 10 value chosen in takePhoto,
     * passed straight to the camera launch so onActivityResult maps it back to the slot, for
     * example 30 for the hand-held photo. Empty or mismatched arrays are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != grantResults.length || permissions.length <= 0) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(getContext(), "请授予摄像头权限");
                } else {
                    cameraPhotoPath = PhotoUtil.toTakePhoto(this, requestCode);
                }
                return;
            }
        }
    }

    /**
     * Results other than OK are ignored, leaving every slot unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // 小于 10 的请求码来自相册，其余来自相机
            if (requestCode < 10) {
                // An album pick needs a data uri; a missing one only shows a toast.
                if (intent == null || intent.getData() == null) {
                    ToastUtil.showToast(getContext(), getString(R.string.ypsdk_get_photo_error));
                    return;
                }
                Uri uri = intent.getData();
                String path = PhotoUtil.getPhotoPath(getActivity(), uri);
                // GIFs are rejected by the extension of the resolved path. A null path skips this
                // check.
                if (path != null && path.endsWith(".gif")) {
                    ToastUtil.showToast(getContext(), "不支持动图上传！");
                    return;
                }
                // An album pick makes the uri the slot's source. The camera path and the server
                // URL are cleared, so the slot counts as pending and is uploaded again on commit.
                // The thumbnail is a preview bounded to 480 × 320.
                switch (requestCode) {
                    case REQUEST_CODE_FRONT_ALT:
                        frontImageUri = intent.getData();
                        frontImagePath = null;
                        frontThumbnail.setImageBitmap(BitmapUtil.compress(path, 480, 320));
                        frontIconView.setVisibility(View.GONE);
                        frontTextView.setVisibility(View.GONE);
                        frontImageUrl = null;
                        break;
                    case REQUEST_CODE_BACK_ALT:
                        backImageUri = intent.getData();
                        backImagePath = null;
                        backThumbnail.setImageBitmap(BitmapUtil.compress(path, 480, 320));
                        backIconView.setVisibility(View.GONE);
                        backTextView.setVisibility(View.GONE);
                        backImageUrl = null;
                        break;
                    case REQUEST_CODE_HAND_ALT:
                        handImageUri = intent.getData();
                        handImagePath = null;
                        handThumbnail.setImageBitmap(BitmapUtil.compress(path, 480, 320));
                        handIconView.setVisibility(View.GONE);
                        handTextView.setVisibility(View.GONE);
                        handImageUrl = null;
                        break;
                }
            } else {
                // cameraPhotoPath holds only the most recent camera launch, so it must still be
                // set and must point to an existing file.
                if (TextUtils.isEmpty(cameraPhotoPath)) {
                    ToastUtil.showToast(getContext(), getString(R.string.ypsdk_get_photo_error));
                    return;
                }
                File file = new File(cameraPhotoPath);
                if (!file.exists()) {
                    ToastUtil.showToast(getContext(), getString(R.string.ypsdk_get_photo_error));
                    return;
                }
                // Camera codes divide back to the slot type: 20 / 10 = 2, the back photo. Any
                // earlier uri is left in place, but isParentVisibleToUser tries the path first.
                int type = requestCode / 10;
                switch (type) {
                    case IMAGE_TYPE_FRONT:
                        frontImagePath = cameraPhotoPath;
                        frontThumbnail.setImageBitmap(BitmapUtil.compress(frontImagePath, 480, 320));
                        frontIconView.setVisibility(View.GONE);
                        frontTextView.setVisibility(View.GONE);
                        frontImageUrl = null;
                        break;
                    case IMAGE_TYPE_BACK:
                        backImagePath = cameraPhotoPath;
                        backThumbnail.setImageBitmap(BitmapUtil.compress(backImagePath, 480, 320));
                        backIconView.setVisibility(View.GONE);
                        backTextView.setVisibility(View.GONE);
                        backImageUrl = null;
                        break;
                    case IMAGE_TYPE_HAND:
                        handImagePath = cameraPhotoPath;
                        handThumbnail.setImageBitmap(BitmapUtil.compress(handImagePath, 480, 320));
                        handIconView.setVisibility(View.GONE);
                        handTextView.setVisibility(View.GONE);
                        handImageUrl = null;
                        break;
                }
            }
            // Any accepted photo re-checks whether the commit button can be enabled.
            tryLazyLoad();
        }
    }

    /**
     * Returns true when it takes over the back press by showing a discard confirmation, and false
     * when nothing changed so the caller can proceed. In the dialog the cancel action finishes the
     * activity, while the confirm action does nothing and leaves the user on the form.
     */
    public boolean handleBackPressed() {
        if (isInfoChanged()) {
            Map<String, String> loger = new HashMap<>();
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.ypsdk_sure_to_cancel_real_name_auth),
                    getString(R.string.ypsdk_cancel), getString(R.string.ypsdk_keep_on_auth));
            confirmDialog.setCancelHighlighted();
            confirmDialog.disableTouchOutsideCancel();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    getActivity().finish();
                }
            });
            confirmDialog.show();
            return true;
        }
        return false;
    }

    /**
     * 认证信息是否改变
     * @return true 有改变，false 无改变
     */
    public boolean isInfoChanged() {
        // Before the views exist, nothing can have changed.
        if (nameEdit == null) {
            return false;
        }
        // Without a record, any text in a field or any picked photo counts as a change.
        if (authInfo == null) {
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(idCardEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(qqEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(frontImagePath)
                    || !TextUtils.isEmpty(backImagePath)
                    || !TextUtils.isEmpty(handImagePath)
                    || frontImageUri != null
                    || backImageUri != null
                    || handImageUri != null) {
                return true;
            }
        } else {
            // With a record, each field is compared, trimmed, against the stored value, and a null
            // stored value matches empty input. For example, a stored QQ of null with an empty
            // field means no change. Any locally chosen photo counts as a change.
            boolean nameFlag = authInfo.getName() == null ?
                    !TextUtils.isEmpty(nameEdit.getText().toString().trim()) :
                    !nameEdit.getText().toString().trim().equals(authInfo.getName());
            boolean idCardFlag = authInfo.getIDCard() == null ?
                    !TextUtils.isEmpty(idCardEdit.getText().toString().trim()) :
                    !idCardEdit.getText().toString().trim().equals(authInfo.getIDCard());
            boolean qqFlag = authInfo.getQQ() == null ?
                    !TextUtils.isEmpty(qqEdit.getText().toString().trim()) :
                    !qqEdit.getText().toString().trim().equals(authInfo.getQQ());
            if (nameFlag || idCardFlag || qqFlag
                    || !TextUtils.isEmpty(frontImagePath)
                    || !TextUtils.isEmpty(backImagePath)
                    || !TextUtils.isEmpty(handImagePath)
                    || frontImageUri != null
                    || backImageUri != null
                    || handImageUri != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 尝试提交认证信息
     */
    private void attemptCommit() {
        // The checks run in order (protocol, name, QQ, ID number) and stop at the first failure,
        // each showing only its own error.
        if (protocolLayout.getVisibility() == View.VISIBLE
                && !protocolCheckBox.isChecked()) {
            ToastUtil.showToast(getActivity(), "同意协议后才能提交哦~");
            return;
        }
        String trimName = nameEdit.getText().toString().trim();
        // The QQ and ID number are checked without trimming, so surrounding spaces make them fail
        // the patterns below.
        String qq = qqEdit.getText().toString();
        String iDNumber = idCardEdit.getText().toString();

        if (trimName.length() < 1) {
            nameErrorView.setText(R.string.ypsdk_edit_name_error);
            nameErrorView.setVisibility(View.VISIBLE);
            return;
        }
        // QQ is optional. When given, it must be 5 to 11 digits with a non-zero first digit: 12345
        // passes, while 01234 and 1234 fail.
        if (!TextUtils.isEmpty(qq)) {
            String qqPattern = "^[1-9]([0-9]){4,10}$";
            if (!Pattern.compile(qqPattern).matcher(qq).find()) {
                qqErrorView.setText(R.string.ypsdk_edit_qq_error);
                qqErrorView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // The ID number must be 15 or 18 characters: 14 or 17 digits followed by a digit or X in
        // either case. Seventeen digits followed by x pass; sixteen digits followed by X fail.
        String idNumberPattern = "^(\\d{14}|\\d{17})(\\d|[xX])$";
        if (!Pattern.compile(idNumberPattern).matcher(iDNumber).find()) {
            idCardErrorView.setText(R.string.ypsdk_edit_id_card_error);
            idCardErrorView.setVisibility(View.VISIBLE);
            return;
        }

        // The counts must be reset before isParentVisibleToUser starts the first upload, whose
        // onStart increments uploadedCount. When every slot already has a URL,
        // isParentVisibleToUser submits directly.
        showProgressDialog();
        countPendingUploads();
        isParentVisibleToUser();
    }

    /**
     * 上传下一张还没有网络地址的图片，全部上传完成后提交认证资料
     */
    private void isParentVisibleToUser() {
        // 依次处理三张图
        if (TextUtils.isEmpty(frontImageUrl)) {
            // Within a slot, a camera path takes precedence over an album uri. A slot with neither
            // starts nothing and returns, so the chain advances only past slots that have a URL.
            if (!TextUtils.isEmpty(frontImagePath)) {
                uploadImageFile(frontImagePath, IMAGE_TYPE_FRONT);
            } else if (frontImageUri != null) {
                compressAndUploadUri(frontImageUri, IMAGE_TYPE_FRONT);
            }
            return;
        }
        if (TextUtils.isEmpty(backImageUrl)) {
            if (!TextUtils.isEmpty(backImagePath)) {
                uploadImageFile(backImagePath, IMAGE_TYPE_BACK);
            } else if (backImageUri != null) {
                compressAndUploadUri(backImageUri, IMAGE_TYPE_BACK);
            }
            return;
        }
        // The hand-held photo is the last slot; commitAuthInfo is reached only once all three URLs
        // are set, either from the server record or from this submission's uploads.
        if (TextUtils.isEmpty(handImageUrl)) {
            if (!TextUtils.isEmpty(handImagePath)) {
                uploadImageFile(handImagePath, IMAGE_TYPE_HAND);
            } else if (handImageUri != null) {
                compressAndUploadUri(handImageUri, IMAGE_TYPE_HAND);
            }
            return;
        }
        commitAuthInfo();
    }

    /**
     * 上传图片文件
     * 当文件大小超出允许上传的大小时，对图片进行压缩再上传
     * @param path 文件路径
     * @param type 文件类型
     */
    @SuppressLint("CheckResult")
    private void uploadImageFile(final String path, final int type) {
        // A missing file ends the chain with a toast and closes the progress dialog.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(getContext(), getString(R.string.ypsdk_file_is_not_exists));
            dismissProgressDialog();
            return;
        }
        // Files over 5,242,880 bytes are re-encoded on the io scheduler, bounded to 2448 × 3264
        // and saved under the byte limit, and the saved file is uploaded on the main thread. Any
        // failure in this branch shows the same toast and closes the dialog.
        if (file.length() > MAX_IMAGE_BYTES) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // 压缩至最大分辨率
                    Bitmap bitmap = BitmapUtil.compress(path, 2448, 3264);
                    // 保存压缩后的图片，得到 null 时视为失败
                    File newFile = BitmapUtil.saveImage(path, bitmap, MAX_IMAGE_BYTES);
                    if (newFile == null) {
                        emitter.onNext("");
                        emitter.onComplete();
                        return;
                    }
                    emitter.onNext(newFile.getPath());
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (TextUtils.isEmpty(s)) {
                                ToastUtil.showToast(getContext(), getString(R.string.ypsdk_file_is_not_exists));
                                dismissProgressDialog();
                            } else {
                                File file = new File(s);
                                uploadType = type;
                                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                MultipartBody.Part part = MultipartBody.Part.createFormData(
                                        "file", file.getName(), requestBody);
                                loadData(apiService.uploadAuthImg(part), photoUploadObserver);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showToast(getContext(), getString(R.string.ypsdk_file_is_not_exists));
                            dismissProgressDialog();
                        }
                    });
        } else {
            // Smaller files are uploaded as they are, with uploadType set right before the request
            // as in the other upload branches.
            uploadType = type;
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    "file", file.getName(), requestBody);
            loadData(apiService.uploadAuthImg(part), photoUploadObserver);
        }
    }

    /**
     * 计算需要上传图片的数量
     */
    private void countPendingUploads() {
        // Counts the slots that still need uploading, meaning no URL but a local path or uri. For
        // a record whose photos are on the server, replacing only the front gives 1. uploadedCount
        // resets so the progress starts again at the first onStart.
        pendingUploadCount = 0;
        uploadedCount = 0;
        if (TextUtils.isEmpty(frontImageUrl)
                && (!TextUtils.isEmpty(frontImagePath) || frontImageUri != null)) {
            pendingUploadCount++;
        }
        if (TextUtils.isEmpty(backImageUrl)
                && (!TextUtils.isEmpty(backImagePath) || backImageUri != null)) {
            pendingUploadCount++;
        }
        if (TextUtils.isEmpty(handImageUrl)
                && (!TextUtils.isEmpty(handImagePath) || handImageUri != null)) {
            pendingUploadCount++;
        }
    }

    /**
     * 提交实名认证资料
     */
    private void commitAuthInfo() {
        // The photos map to numbered keys: img_01 is the hand-held photo, img_02 the front, img_03
        // the back. Text fields are trimmed, and an empty QQ is sent as an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("action", "id");
        params.put("name", nameEdit.getText().toString().trim());
        params.put("id_number", idCardEdit.getText().toString().trim());
        params.put("qq", qqEdit.getText().toString().trim());
        params.put("img_01", handImageUrl);
        params.put("img_02", frontImageUrl);
        params.put("img_03", backImageUrl);

        // Anchor submissions carry auth_anchor=1; other submissions omit the key.
        if (isAnchorAuth) {
            params.put("auth_anchor", "1");
        }

        loadData(LiveManager.getInstance().getApiService().authAdd(params), realNameAuthObserver);

        // The commit event is raised as soon as the request is dispatched, before its outcome is
        // known.
        if (!TextUtils.isEmpty(commitEventName)) {
            ListenerUtil.onReceive(commitEventName, null);
        }
    }

    /**
     * 姓名、身份证号和三张照片都已填写时才允许点击提交按钮
     */
    private void tryLazyLoad() {
        // Any of a slot's three sources counts as filled, so photos already on the server satisfy
        // the check. QQ is not part of the test. The name is trimmed here, the ID number is not.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || TextUtils.isEmpty(idCardEdit.getText())
                || (TextUtils.isEmpty(frontImagePath) && frontImageUri == null && TextUtils.isEmpty(frontImageUrl))
                || (TextUtils.isEmpty(backImagePath) && backImageUri == null && TextUtils.isEmpty(backImageUrl))
                || (TextUtils.isEmpty(handImagePath) && handImageUri == null && TextUtils.isEmpty(handImageUrl))) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * 加载获取实名认证的详细信息，判断是否可以编辑
     */
    private void loadAuthInfo() {
        // Uses the shared ApiService with action=id; the result goes to authInfoObserver.
        Map<String, String> params = new HashMap<>();
        params.put("action", "id");
        loadData(LiveManager.getInstance().getApiService().getAuthInfo(params), authInfoObserver);
    }

    /**
     * 填充认证信息
     * @param info info
     */
    private void fillAuthInfo(AuthInfo info) {
        // Fills the fields, loads all three photos uncached from their URLs and hides the slot
        // placeholders, then applies the audit status.
        nameEdit.setText(info.getName());
        idCardEdit.setText(info.getIDCard());
        qqEdit.setText(info.getQQ());
        ImageUtil.load(getContext(), info.getHandIDCardUrl(), handThumbnail,
                ImageUtil.CacheType.NO_CACHE);
        ImageUtil.load(getContext(), info.getIDCardFrontUrl(), frontThumbnail,
                ImageUtil.CacheType.NO_CACHE);
        ImageUtil.load(getContext(), info.getIDCardBackUrl(), backThumbnail,
                ImageUtil.CacheType.NO_CACHE);
        frontIconView.setVisibility(View.GONE);
        frontTextView.setVisibility(View.GONE);
        backIconView.setVisibility(View.GONE);
        backTextView.setVisibility(View.GONE);
        handIconView.setVisibility(View.GONE);
        handTextView.setVisibility(View.GONE);
        // Statuses 0 and 3 lock the form, show the reason without a close icon and put the audit
        // label on the button. Status 1 shows a success toast, posts a WebView event and finishes
        // the activity. Status 2 unlocks the form with a closable reason and disables the button
        // until an edit re-runs tryLazyLoad. Other values change no lock state.
        switch (info.getAuditStatus()) {
            case 0:
            case 3:
                setUserVisible(false);
                topTipsLayout.setVisibility(View.VISIBLE);
                tipsCloseView.setVisibility(View.GONE);
                authTipsView.setText(info.getReason());
                commitButton.setText(R.string.ypsdk_audit);
                break;
            case 1:
                setUserVisible(false);
                topTipsLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_auth_success));
                EventBus.getDefault().post(new WebViewEvent("realNameAuthSuccess"));
                getActivity().finish();
                break;
            case 2:
                setUserVisible(true);
                topTipsLayout.setVisibility(View.VISIBLE);
                tipsCloseView.setVisibility(View.VISIBLE);
                authTipsView.setText(info.getReason());
                commitButton.setEnabled(false);
                commitButton.setText("提交");
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables every input, including the photo slots and the commit button. Disabling
     * also hides the delete icons, because the text watchers skip disabled fields and would not
     * hide them.
     */
    private void setUserVisible(boolean visible) {
        nameEdit.setEnabled(visible);
        idCardEdit.setEnabled(visible);
        qqEdit.setEnabled(visible);
        handThumbnail.setEnabled(visible);
        frontThumbnail.setEnabled(visible);
        backThumbnail.setEnabled(visible);
        commitButton.setEnabled(visible);
        if (!visible) {
            nameDeleteView.setVisibility(View.GONE);
            qqDeleteView.setVisibility(View.GONE);
            idCardDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开系统相册
     */
    public void toPickPhoto(int type) {
        // The type doubles as the request code, 1 to 3, which onActivityResult reads as an album
        // result. If the picker cannot be started, the exception is caught here and a toast is
        // shown.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, type);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getContext(), "打开系统相册异常");
        }
    }

    /**
     * Built once and reused, with outside touches disabled. A cancel cancels the upload observer
     * only while an upload is in flight, that is, while uploadType is set.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressMsg(getString(R.string.ypsdk_info_submitting));
            progressDialog.setCanceledOnTouchOutside(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setDimAmount(0);
            }
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (uploadType != NO_UPLOAD_TYPE) {
                        ToastUtil.showToast(getContext(), "提交取消");
                        photoUploadObserver.cancel();
                    }
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every failure path
     * can call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
