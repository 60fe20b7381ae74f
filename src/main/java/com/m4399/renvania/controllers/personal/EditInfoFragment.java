/*
 * Lets the logged-in user edit their profile: nickname and signature through separate screens, and
 * the avatar through a camera or gallery flow that ends in an upload. The avatar path runs
 * chooseAvatarSource, then the camera or picker, then onActivityResult and handleCropResult, which
 * launches ClipActivity on clipFile. When the crop returns as REQUEST_CROP, that file is uploaded
 * with UserModifyProvider; a successful upload updates the views, stores the new URL and posts
 * avatarChange. Nickname and signature edits come back as EventBus messages that update the text
 * and refetch the user through UserInfoManager.
 */
package com.m4399.renvania.controllers.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.AccountSettingActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserModifyProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.AvatarPopupWindow;
import com.m4399.renvania.manager.UserInfoManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人信息编辑页面
 */
public class EditInfoFragment extends BaseFragment {
    /**
     * Request code for ClipActivity; it differs from 45 and 46, the other codes handleCropResult
     * switches on.
     */
    public static final int REQUEST_CROP = 47;
    /**
     * Passed to chooseAvatarSource to select the source; REQUEST_PICK below works the same way.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PICK = 2;

    /**
     * Intent actions ClipActivity returns on cancel, telling onActivityResult to reopen the
     * gallery or the camera.
     */
    public static final String ACTION_RETRY_PICK = "retry_pick";
    public static final String ACTION_RETRY_CAMERA = "retry_camera";

    /**
     * One file serves as camera output, crop output and upload source, so each avatar attempt
     * overwrites the last.
     */
    private static final String CLIP_CACHE_FILE_NAME = "clipCache.jpg";
    @BindView(R.id.tv_user_name)
    TextView mUserNameText;
    @BindView(R.id.tv_user_nick)
    TextView mUserNickText;
    @BindView(R.id.tv_signature)
    TextView mTvSignature;
    @BindView(R.id.civ_avatar)
    CircleImageView mIvAvatar;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.ll_go_account_setting)
    View mGoAccountSetting;

    private AvatarPopupWindow avatarPicker;
    private Bitmap avatarBitmap;
    /**
     * Stays null when StorageUtil reports no clip directory; chooseAvatarSource then refuses to
     * start either source.
     */
    private File clipFile;
    private Handler handler;
    private UserModifyProvider avatarUploadProvider;
    private UserInfoManager userInfoManager;
    /**
     * Starts as the "user" intent extra and is replaced by each successful fetch.
     */
    private User user;


    /**
     * Starts a fetch of the current user's info. The result arrives in the listener set by
     * initUserInfoManager, which reassigns user and reruns bindUserInfo.
     */
    private void loadUserInfo() {
        userInfoManager.loadSafeUserInfo(UserUtil.getUserId());
    }

    /**
     * 初始化页面其他信息
     */
    private void bindUserInfo() {
        // Hiding is one-way: nothing here shows the account-setting row again.
        if (!user.isAnchor()) {
            mGoAccountSetting.setVisibility(View.GONE);
        }
        // The nickname comes from preferences rather than user, the same value
        // EditNickNameActivity is opened with.
        mUserNickText.setText(SharedPreferencesUtil.getUserNick());
        // An empty signature leaves the layout's own text and color in place.
        if (!TextUtils.isEmpty(user.getSign())) {
            mTvSignature.setText(user.getSign());
            mTvSignature.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
        }
    }

    /**
     * Builds the manager and its listener. This must run before loadUserInfo, which
     * calls userInfoManager, and initViews keeps that order.
     */
    private void initUserInfoManager() {
        userInfoManager = new UserInfoManager();
        userInfoManager.setUserListener(new UserInfoManager.UserListener() {
            @Override
            public void onSuccess() {
                // The fetch can finish after the activity is gone, so its result is dropped rather
                // than bound.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                user = userInfoManager.getUser();
                bindUserInfo();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void chooseAvatarSource(int type) {
        // Both sources work through clipFile, so without a storage directory the flow stops with a
        // toast.
        if (clipFile == null) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "存储路径异常");
            return;
        }
        switch (type) {
            case REQUEST_PICK:
                CameraUtil.pickPhoto(this);
                break;
            case REQUEST_CAMERA:
                // A true result means the permission still has to be requested, so an explanation
                // dialog comes first.
                boolean hasPermission = PermissionUtil.shouldRequestPermission(Manifest.permission.CAMERA);
                if (hasPermission) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this.getActivity(),
                            "权限申请",
                            "为正常使用修改头像功能，请您允许游拍向您获得“摄像头”的权限",
                            "暂不开启",
                            "开启"
                    );
                    confirmDialog.hideCloseButton();
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // EditInfoActivity.onRequestPermissionsResult reacts to a camera grant
                            // by calling openCamera.
                            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
                        }
                    });
                    confirmDialog.show();
                } else {
                    openCamera();
                }
                break;

        }
    }

    @Override
    protected void initData() {
        avatarUploadProvider = new UserModifyProvider();
        avatarUploadProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                HttpUtil.resetTimeout();
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                // Uploads get a 15-second timeout (15 * 1000 ms) while the request runs; onSuccess
                // and onError both restore the default.
                HttpUtil.setTimeout(15 * 1000);
                showProgressDialog("头像上传中", false);
            }

            @Override
            public void onSuccess() {
                // Code 100 with a non-empty URL counts as success; the preview is decoded from the
                // local clipFile rather than downloaded.
                if (avatarUploadProvider.getCode() == 100) {
                    String avatarUrl = avatarUploadProvider.getAvatarUrl();
                    if (!StringUtil.isNullOrEmpty(avatarUrl)) {
                        avatarBitmap = BitmapFactory.decodeFile(clipFile.getAbsolutePath());
                        mIvAvatar.setImageBitmap(avatarBitmap);
                        avatarPicker.setAvatarBitmap(avatarBitmap);
                        // The saved URL is what CertificationFragment reads for the owner's
                        // avatar, and the avatarChange event carries the same URL to subscribers.
                        SharedPreferencesUtil.setAvatar(avatarUrl);
                        EventMessage eventMessage = new EventMessage("avatarChange");
                        Bundle bundle = new Bundle();
                        bundle.putString("avatarUrl", avatarUrl);
                        eventMessage.setData(bundle);
                        EventBus.getDefault().post(eventMessage);
                    }
                }

                // The server message is shown whether or not the upload succeeded.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), avatarUploadProvider.getMessage());
                HttpUtil.resetTimeout();
                hideProgressDialog();
            }
        });
    }


    @Override
    protected void initViews() {
        avatarPicker = new AvatarPopupWindow(getActivity());
        handler = new Handler();

        mUserNameText.setText(SharedPreferencesUtil.getUserName());
        initUserInfoManager();
        // A user passed in the intent is bound straight away; otherwise it is fetched, provided
        // someone is logged in.
        if (user == null && !TextUtils.isEmpty(UserUtil.getUserId())) {
            loadUserInfo();
        } else {
            bindUserInfo();
        }
        ImageUtil.load(activity, SharedPreferencesUtil.getAvatar(), mIvAvatar);
        // Derives the large variant of the saved avatar URL for the picker, e.g.
        // ".../middle/a.jpg" becomes ".../big/a.jpg"; a URL with neither word passes unchanged.
        String bigUrl = SharedPreferencesUtil.getAvatar().replace("small", "big");
        bigUrl = bigUrl.replace("middle", "big");
        avatarPicker.loadAvatar(bigUrl);
        File cacheDir = StorageUtil.getClipImageDir();
        if (cacheDir != null) {
            clipFile = new File(cacheDir.getAbsolutePath() + File.separator + CLIP_CACHE_FILE_NAME);
        }

        mIvAvatar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (avatarPicker != null) {
                    avatarPicker.show(v);
                }
            }
        });
    }


    /**
     * Public so EditInfoActivity can call it once the camera permission is granted.
     */
    public void openCamera() {
        CameraUtil.openCamera(this, clipFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results, such as backing out of the camera or picker, are ignored; ClipActivity's
        // cancel returns RESULT_OK with a retry action, which is checked before any crop handling.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && ACTION_RETRY_CAMERA.equals(data.getAction())) {
                chooseAvatarSource(REQUEST_CAMERA);
            } else if (data != null && ACTION_RETRY_PICK.equals(data.getAction())) {
                chooseAvatarSource(REQUEST_PICK);
            } else {
                // ClipActivity's submit returns no intent, so it arrives here with null data and
                // requestCode REQUEST_CROP.
                handleCropResult(requestCode, data);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_edit_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseDataProviders();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventAction) {
        if (eventAction != null) {
            // Each change updates the visible text at once, then refetches the user so the cached
            // object catches up.
            if (eventAction.getAction().equals("userNickChange")) {
                String userNick = eventAction.getData().getString("userNick");
                mUserNickText.setText(userNick);
                if (!TextUtils.isEmpty(UserUtil.getUserId())) {
                    loadUserInfo();
                }
            } else if (eventAction.getAction().equals("signatureChange")) {
                String signature = eventAction.getData().getString("signature");
                user.setSign(signature);
                mTvSignature.setText(signature);
                mTvSignature.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
                if (!TextUtils.isEmpty(UserUtil.getUserId())) {
                    loadUserInfo();
                }
            }

        }
    }


    @OnClick({R.id.rl_edit_name, R.id.rl_take_photo, R.id.rl_pick_photo, R.id.rl_edit_signature,R.id.tv_go_account_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_edit_name:
                AnalyticsUtil.trackEvent("editpage_button_namemodify_click");
                EditNickNameActivity.enterActivity(getActivity(), SharedPreferencesUtil.getUserNick());
                break;
            case R.id.rl_edit_signature:
                // The signature screen needs the current sign and its tip, so the click does
                // nothing until a user is available.
                if (user == null) {
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                // The analytics parameter records whether the user is adding a first signature or
                // changing an existing one.
                params.put("修改状态", TextUtils.isEmpty(user.getSign()) ? "新增签名" : "修改签名");
                AnalyticsUtil.trackEventWithParams("editpage_button_signmodify_click", params);//添加修改宣言点击统计
                EditSignatureActivity.enterActivity(getActivity(),
                        user.getSign(),
                        user.getSignTip());
                break;
            case R.id.rl_take_photo:
                AnalyticsUtil.trackEvent("editpage_button_fromcamera_click");//添加头像拍照点击统计
                chooseAvatarSource(REQUEST_CAMERA);
                break;
            case R.id.rl_pick_photo:
                AnalyticsUtil.trackEvent("editpage_button_frompicture_click");//添加头像相册点击统计
                chooseAvatarSource(REQUEST_PICK);
                break;
            case R.id.tv_go_account_setting:
                AnalyticsUtil.trackEvent("editpage_button_accountsetting_click");//添加账号设置点击统计
                AccountSettingActivity.enterActivity(getActivity());
                break;

        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return mFlContainer;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        user = intent.getParcelableExtra("user");
    }

    private void handleCropResult(int requestCode, Intent result) {
        switch (requestCode) {
            // This result carries a content URI in getData; the image is size-checked and then
            // sent to cropping.
            case 46:
                try {
                    //判断返回的图片数据是否有效
                    if (result != null && activity != null && result.getData() != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds only the dimensions are read, so an oversized
                        // image is rejected without allocating its pixels.
                        options.inJustDecodeBounds = true;
                        //获取图片的文件描述符
                        ParcelFileDescriptor descriptor = RenvaNiaApplication.getContext().getContentResolver().openFileDescriptor(result.getData(), "r");
                        //只解析图片尺寸
                        BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                        try {
                            descriptor.close();
                        } catch (IOException ignored) {
                        }
                        // Limits are 8000 wide by 10000 high; e.g. a 9000 x 6000 image is rejected
                        // for its width alone.
                        if (options.outWidth > 8000 || options.outHeight > 10000) {
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片尺寸不符合，换张试试");
                        } else {
                            // The URI is the crop source and clipFile the output, so ClipActivity
                            // marks a cancel as a gallery retry.
                            startActivityForResult(new Intent(activity, ClipActivity.class)
                                    .putExtra("uri", result.getData())
                                    .putExtra("imagePath", clipFile.getAbsolutePath()), REQUEST_CROP);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


                break;
            case REQUEST_CROP:
                // When createAvatarParams returns null no request is sent and the user gets a
                // toast instead.
                RequestParams params = avatarUploadProvider.createAvatarParams(clipFile.getAbsolutePath());
                if (params != null) {
                    avatarUploadProvider.request("user-modify.html", 1, params);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),"该图片不存在");
                }
                break;
            case 45:
                // Launches the crop 100 ms later with only imagePath, so ClipActivity decodes
                // clipFile itself and marks a cancel as a camera retry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the delayed task runs, since the activity may be gone by
                        // then.
                        if (activity != null && clipFile != null) {
                            startActivityForResult(new Intent(activity, ClipActivity.class)
                                    .putExtra("imagePath", clipFile.getAbsolutePath()), REQUEST_CROP);
                        }
                    }
                }, 100);
                break;
            default:
                break;
        }
    }
}
