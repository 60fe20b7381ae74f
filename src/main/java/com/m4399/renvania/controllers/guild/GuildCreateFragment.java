/*
 * Lets the user fill in a guild form (logo, name, join level, join method and agreement checkbox)
 * and submit it to create a guild. initViews binds the widgets and click listeners, then prepares
 * the photo options and the logo cache path. initData builds two providers whose callbacks drive
 * the UI, and lazyLoad fetches the creation conditions that fill the level and member options and
 * the cost. A logo goes through album or camera, then a crop; onActivityResult decodes the cropped
 * file into logoImage and sets flag 1, which validation and the unsaved-change check both read.
 * Submitting validates, confirms the cost, then posts the form with the cached logo file.
 */
package com.m4399.renvania.controllers.guild;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildIdProvider;
import com.m4399.renvania.dataprovider.guild.GuildOperateConfigProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.OperateItem;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.RechargeUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.OperateMoreDialog;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 创建公会
 */

public class GuildCreateFragment extends BaseDelayFragment {

    private static final String ALBUM_OPTION_TEXT = "相册";
    private static final String CAMERA_OPTION_TEXT = "拍照";

    /**
     * These ids are what the logo picker's listener compares against the selected item to choose
     * between album and camera.
     */
    private static final int ALBUM_OPTION_ID = 0;
    private static final int CAMERA_OPTION_ID = 1;

    private CircleImageView logoImage;
    private ImageView logoChangeIcon;
    private EditText guildNameInput;
    private TextView levelText;
    private TextView memberText;
    private TextView costText;
    private ImageView agreeCheckBox;
    private ColourTextView statementText;
    private Button submitButton;

    private ArrayList<OperateItem> levelOptions;
    private ArrayList<OperateItem> memberOptions;
    private ArrayList<OperateItem> photoOptions;
    private OperateItem selectedLevel;
    private OperateItem selectedMember;
    /**
     * Stays null when the guild logo directory is unavailable; showLogoPicker then refuses to
     * open, and the same path is what loadLogoFromCache decodes and submitCreate uploads.
     */
    private File logoCacheFile;
    /**
     * Filled from the conditions response and shown both in costText and in the confirm dialog
     * before submitting.
     */
    private int guildCost;
    /**
     * Starts true so showPendingNotice does nothing until the conditions request has finished,
     * whether it succeeded or failed.
     */
    private boolean isLoading = true;
    /**
     * Cleared only by the code 99 branch of the conditions callback.
     */
    private boolean isCreateAllowed = true;
    private String noticeMessage;
    private String activityId;

    private GuildOperateConfigProvider condProvider;
    private GuildIdProvider createProvider;

    private LoginManager loginManager;

    // emoji表情过滤器
    private InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Only inserts of two or more chars are checked, so a single typed char passes
            // unchecked; emoji outside the basic plane arrive as a UTF-16 surrogate pair of length
            // 2. Returning "" drops the whole inserted chunk, while returning source keeps it as
            // typed.
            int count = end - start;

            if (count >= 2 && StringUtil.containsInvalidChar(source.toString())) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会名称不可包含emoji表情");
                source = "";
            }

            return source;
        }
    };


    /**
     * One debounced handler serves every clickable view; it clears the name field's focus and
     * hides the keyboard before dispatching on the view id.
     */
    private class OnViewClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            // A detached fragment has no activity, and the keyboard call and every picker or
            // dialog below need one.
            if (getActivity() == null) {
                return;
            }

            guildNameInput.clearFocus();
            SoftInputUtils.hideSoftInputFromActivity(getActivity());

            switch (v.getId()) {

                // 修改公会logo
                case R.id.iv_logo_change_ic:
                case R.id.civ_guild_logo:
                    showLogoPicker();
                    break;

                // 入会等级
                case R.id.tv_guild_level:
                    showLevelPicker();
                    break;

                // 加入方式
                case R.id.tv_guild_member:
                    showMemberPicker();
                    break;

                // 选择协议
                case R.id.iv_checkbox:
                    // The agreement state lives only in the ImageView's selected flag, which
                    // validateAndConfirm and hasUnsavedChanges read.
                    agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
                    break;

                // 查看声明
                case R.id.tv_statement:
                    openStatementPage();
                    break;

                // 创建按钮
                case R.id.btn_submit:
                    validateAndConfirm();
                    break;
            }

        }
    }

    /**
     * 设置头像相关选项
     */
    private void initPhotoOptions() {
        // Builds the two-entry album/camera list that showLogoPicker shows and derives the cache
        // path for the cropped logo.
        OperateItem albumItem = new OperateItem();
        albumItem.setId(ALBUM_OPTION_ID);
        albumItem.setDesc(ALBUM_OPTION_TEXT);

        OperateItem cameraItem = new OperateItem();
        cameraItem.setId(CAMERA_OPTION_ID);
        cameraItem.setDesc(CAMERA_OPTION_TEXT);

        photoOptions = new ArrayList<>();

        photoOptions.add(albumItem);
        photoOptions.add(cameraItem);

        File cacheDir = StorageUtil.getGuildLogoImageDir();

        if (cacheDir != null) {
            // Only a path is built here; no file is created on disk.
            logoCacheFile = new File(cacheDir.getAbsolutePath() + File.separator + "guildLogoCache.jpg");
        }
    }

    /**
     * 绑定等级、加入方式、扣除币数信息
     */
    private void bindConditionViews() {
        // The first entry of each list becomes the default selection; hasUnsavedChanges compares
        // against index 0 to tell whether the user changed it.
        if (levelOptions != null && levelOptions.size() > 0) {
            levelText.setText(levelOptions.get(0).getDesc());
            selectedLevel = levelOptions.get(0);
        }

        if (memberOptions != null && memberOptions.size() > 0) {
            memberText.setText(memberOptions.get(0).getDesc());
            selectedMember = memberOptions.get(0);
        }

        // Plain concatenation, e.g. guildCost 500 shows "500盒币".
        costText.setText(guildCost + "盒币");
    }

    /**
     * 裁剪后展示logo
     */
    private void loadLogoFromCache() {
        // Decoding is scaled to the view's current width and height, so it relies on the view
        // being laid out; it runs from onActivityResult after the crop returns.
        logoImage.setImageBitmap(CameraUtil.decodeBitmap(logoCacheFile.getAbsolutePath(),
                logoImage.getWidth(), logoImage.getHeight()));

        // Flag 1 marks that a logo has been chosen: validateAndConfirm rejects any other value and
        // hasUnsavedChanges counts 1 as an edit.
        logoImage.setFlag(1);
    }

    /**
     * 展示信息弹窗
     */
    private void showNoticeDialog() {
        // Can be reached from the async conditions callback or showPendingNotice, so it stops if
        // the host activity is already gone.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Single-button dialog with cancel and close hidden; onConfirm is empty because the
        // dismiss handler does the work.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", noticeMessage, "", "知道了");

        confirmDialog.hideCancelButton();
        confirmDialog.hideCloseButton();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onDismiss() {
                // On dismiss, the parent GuildNoneFragment switches to its list tab.
                // No other parent type is touched.
                if (getParentFragment() != null
                        && getParentFragment() instanceof GuildNoneFragment) {
                    ((GuildNoneFragment) getParentFragment()).showListTab();
                }
            }
        });

        confirmDialog.show();
    }

    /**
     * 展示入会等级选择框
     */
    private void showLevelPicker() {
        // Each picker and the confirm button log the same event, told apart only by the location
        // value.
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "grade");
        AnalyticsUtil.trackEventWithParams("guild_create_button_click", map);

        // No dialog appears until a code 100 conditions response has supplied a non-empty list.
        if (levelOptions != null && levelOptions.size() > 0) {
            // The current selection is passed in so the dialog can show which item is chosen.
            OperateMoreDialog operateMoreDialog = new OperateMoreDialog(getActivity(), levelOptions, selectedLevel);

            operateMoreDialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
                @Override
                public void onItemSelected(OperateItem item) {
                    levelText.setText(item.getDesc());
                    selectedLevel = item;
                }
            });

            operateMoreDialog.show();
        }
    }

    /**
     * 展示LOGO选择框(相册/拍照)
     */
    private void showLogoPicker() {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "logo");
        AnalyticsUtil.trackEventWithParams("guild_create_button_click", map);

        // A null cache path means initPhotoOptions found no storage directory, so a cropped logo
        // would have nowhere to go.
        if (logoCacheFile == null) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "存储路径异常");
            return;
        }

        OperateMoreDialog operateMoreDialog = new OperateMoreDialog(getActivity(), photoOptions);

        operateMoreDialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
            @Override
            public void onItemSelected(OperateItem item) {
                if (item.getId() == ALBUM_OPTION_ID) {
                    CameraUtil.openAlbum(GuildCreateFragment.this);

                } else if (CAMERA_OPTION_ID == item.getId()) {
                    // 判断摄像头权限
                    if (PermissionUtil.shouldRequestPermission(Manifest.permission.CAMERA)) {
                        // When permission is still needed the camera is not opened here;
                        // confirming only starts the system permission request, and this method
                        // does nothing further.
                        ConfirmDialog confirmDialog =
                                new ConfirmDialog(getActivity(),
                                        "权限申请",
                                        "为正常使用修改公会头像功能，请您允许游拍向您获得“摄像头”的权限",
                                        "暂不开启",
                                        "开启");
                        confirmDialog.hideCloseButton();
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
                            }
                        });

                        confirmDialog.show();

                    } else {
                        // The photo is written to CameraUtil.cameraImagePath, the same path
                        // onActivityResult hands to the crop for request 45.
                        CameraUtil.openCamera(GuildCreateFragment.this ,new File(CameraUtil.cameraImagePath));
                    }
                }
            }
        });

        operateMoreDialog.show();
    }

    /**
     * 展示加入方式选择框
     */
    private void showMemberPicker() {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "member");
        AnalyticsUtil.trackEventWithParams("guild_create_button_click", map);

        if (memberOptions != null && memberOptions.size() > 0) {
            OperateMoreDialog operateMoreDialog = new OperateMoreDialog(getActivity(), memberOptions, selectedMember);

            operateMoreDialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
                @Override
                public void onItemSelected(OperateItem item) {
                    memberText.setText(item.getDesc());
                    selectedMember = item;
                }
            });

            operateMoreDialog.show();
        }
    }

    /**
     * 提交创建请求
     */
    private void submitCreate() {
        // Returns silently while no level is selected, which is the state until a code 100
        // response with a non-empty level list.
        if (selectedLevel == null) {
            return;
        }

        RequestParams params = new RequestParams();
        // Trimmed the same way as in validateAndConfirm, so the sent name is the one that passed
        // the length checks.
        params.put("name", guildNameInput.getText().toString().trim());
        params.put("require_level", selectedLevel.getId());
        params.put("require_identity", selectedMember.getId());

        try {
            // RequestParams.put throws FileNotFoundException for a missing file; the trace is
            // printed and the request still goes out without the logo part.
            params.put("group_logo", new File(logoCacheFile.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The result arrives in createProvider's callback set up in initData, which shows and
        // hides the progress dialog.
        createProvider.loadData("group-create.html", 1, params);
    }

    /**
     * 进入声明活动页
     */
    private void openStatementPage() {
        ActiveDetailPageActivity.enterActivity(getActivity(), activityId);
    }

    /**
     * 输入框校验并提交
     */
    private void validateAndConfirm() {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "confirm");
        AnalyticsUtil.trackEventWithParams("guild_create_button_click", map);

        // The checks run in order and only the first failing one is toasted. Lengths count Java
        // chars after trimming, so 2 to 10 pass: "  ab  " trims to "ab" (2) and passes, an 11-char
        // name fails.
        boolean isValid = true;

        if (logoImage.getFlag() != 1) {
            isValid = false;
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会logo不可为空");
        } else if (TextUtils.isEmpty(guildNameInput.getText().toString().trim())) {
            isValid = false;
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会名称不可为空");
        } else if (guildNameInput.getText().toString().trim().length() > 10) {
            isValid = false;
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会名称不可超过10字");
        } else if (guildNameInput.getText().toString().trim().length() < 2) {
            isValid = false;
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会名称不可少于2字");
        } else if (!agreeCheckBox.isSelected()) {
            isValid = false;
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "未同意声明协议");
        }

        if (isValid) {
            ConfirmDialog confirmDialog =
                    new ConfirmDialog(activity, "提示", "创建公会，即将扣除 " + guildCost +"盒币");

            // Highlights just the cost part, e.g. "500盒币" inside "创建公会，即将扣除 500盒币".
            confirmDialog.setHighlightText(R.color.m4399youpai_primary_color, guildCost + "盒币");

            confirmDialog.hideCloseButton();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Nothing is sent unless the user confirms the cost dialog.
                    submitCreate();
                }
            });

            confirmDialog.show();
        }
    }

    @Override
    protected void initData() {
        // Both providers get their callbacks here, before lazyLoad calls loadData, so every
        // response lands in these handlers.
        loginManager = new LoginManager(getActivity());

        condProvider = new GuildOperateConfigProvider();
        condProvider.setProviderCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String content, ResponseStatus status, JSONObject obj) {
                // Clearing isLoading lets showPendingNotice run, though isCreateAllowed is still
                // true here so no notice is shown.
                isLoading = false;
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                hideLoading();

                // Branches on the response code: 100 stores options, cost and statement id and
                // binds them; 99 blocks creation and shows the server message; 0 starts login; any
                // other code only ends loading.
                if (condProvider.getCode() == 100) {
                    levelOptions = condProvider.getLevelList();
                    memberOptions = condProvider.getIdentityList();
                    guildCost = condProvider.getCost();
                    activityId = condProvider.getStatementActivityId();

                    bindConditionViews();
                } else if (condProvider.getCode() == 99) {
                    isCreateAllowed = false;
                    noticeMessage = condProvider.getMessage();
                    showNoticeDialog();
                } else if (condProvider.getCode() == 0) {
                    loginManager.login2();
                }

                // Set after every code so showPendingNotice can act once this response is handled.
                isLoading = false;
            }
        });

        createProvider = new GuildIdProvider();
        createProvider.setProviderCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String content, ResponseStatus status, JSONObject obj) {
                // Hides the progress dialog that onBefore showed, on both failure and success.
                hideProgressDialog();

                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                showProgressDialog("正在处理中", false);
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();

                // 100 is success; 90 shows the server message in the shortfall dialog; 0 starts
                // login; any other code toasts the server message.
                if (createProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), createProvider.getMessage());

                    // 创建完成后进入公会及公会邀请页
                    if (getActivity() != null) {
                        // Posted before leaving so subscribers listening for "guildJoinSuccess"
                        // learn of the new guild.
                        EventBus.getDefault().post(new EventMessage("guildJoinSuccess"));

                        GuildHomeActivity.enterActivity(getActivity(), createProvider.getGuildId());
                        GuildInviteActivity.enterActivity(getActivity(), createProvider.getGuildId());

                        // Finishing the host removes the filled form, so Back does not return to
                        // it after creation.
                        getActivity().finish();
                    }

                } else if (createProvider.getCode() == 90) {
                    showInsufficientCoins(createProvider.getMessage());

                } else if (createProvider.getCode() == 0) {
                    loginManager.login2();

                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), createProvider.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        logoImage = (CircleImageView) getView().findViewById(R.id.civ_guild_logo);
        logoChangeIcon = (ImageView) getView().findViewById(R.id.iv_logo_change_ic);
        guildNameInput = (EditText) getView().findViewById(R.id.et_guild_name);
        levelText = (TextView) getView().findViewById(R.id.tv_guild_level);
        memberText = (TextView) getView().findViewById(R.id.tv_guild_member);
        costText = (TextView) getView().findViewById(R.id.tv_guild_cost);
        agreeCheckBox = (ImageView) getView().findViewById(R.id.iv_checkbox);
        statementText = (ColourTextView) getView().findViewById(R.id.tv_statement);
        submitButton = (Button) getView().findViewById(R.id.btn_submit);

        // Each clickable view gets its own listener instance, all routed through the same id
        // switch.
        logoImage.setOnClickListener(new OnViewClickListener());
        logoChangeIcon.setOnClickListener(new OnViewClickListener());
        levelText.setOnClickListener(new OnViewClickListener());
        memberText.setOnClickListener(new OnViewClickListener());
        agreeCheckBox.setOnClickListener(new OnViewClickListener());
        statementText.setOnClickListener(new OnViewClickListener());
        submitButton.setOnClickListener(new OnViewClickListener());

        // setFilters replaces the whole filter array, so any filter set earlier on this EditText
        // is replaced; a length cap would have to be added to this array.
        guildNameInput.setFilters(new InputFilter[]{emojiFilter});
        guildNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Logs only when the finger lifts, and returning false lets the EditText still
                // handle the touch and take focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("location", "name");
                    AnalyticsUtil.trackEventWithParams("guild_create_button_click", map);
                }

                return false;
            }
        });

        // Runs during view setup so the photo options and cache path exist before any logo click.
        initPhotoOptions();
    }

    @Override
    protected void lazyLoad() {
        // Also called by handleRefresh, so a retry re-runs bindConditionViews and resets level and
        // member to the first entries.
        condProvider.loadData("group-createCond.html", 0, null);
    }

    /**
     * @return 是否存在未保存修改
     */
    public boolean hasUnsavedChanges() {
        // Returns true on the first edited field found. Level and member compare ids with the
        // first option, e.g. level ids [1, 5] with 5 chosen gives true.
        if (!TextUtils.isEmpty(guildNameInput.getText().toString().trim())) {
            return true;
        }

        if (logoImage.getFlag() == 1) {
            return true;
        }

        if (agreeCheckBox.isSelected()) {
            return true;
        }

        if (levelOptions != null && levelOptions.size() > 0
                && levelOptions.get(0).getId() != selectedLevel.getId()) {
            return true;
        }

        if (memberOptions != null && memberOptions.size() > 0
                && memberOptions.get(0).getId() != selectedMember.getId()) {
            return true;
        }

        return false;
    }

    /**
     * 处理返回事件
     */
    public void handleBack() {
        // Only asks before leaving when something was edited; confirming finishes the host
        // activity, otherwise it finishes at once.
        if (hasUnsavedChanges()) {
            ConfirmDialog confirmDialog =
                    new ConfirmDialog(activity, "提示", "离开页面，已填写的公会信息将不保留");

            confirmDialog.hideCloseButton();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            confirmDialog.show();

        } else {
            getActivity().finish();
        }

    }

    /**
     * 不可创建时再次展示提示
     */
    public void showPendingNotice() {
        // Re-shows the notice only after a code 99 response has blocked creation and loading has
        // ended.
        if (!isCreateAllowed && !isLoading) {
            showNoticeDialog();
        }
    }

    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    /**
     * 处理拍照或选取相片结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the current logo untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相册选取
                case 46:
                    if (data != null) {
                        Uri imageUri = data.getData();

                        if (imageUri != null) {
                            // Starts the crop on the picked image; its result comes back as
                            // request 47.
                            CameraUtil.cropImage(this, imageUri);
                        }
                    }
                    break;

                // 拍照
                case 45:
                    // The camera file is turned into a content URI with authority package name +
                    // ".fileprovider", which has to match a FileProvider declared for the app.
                    CameraUtil.cropImage(this , FileProvider.getUriForFile(getContext() , RenvaNiaApplication.getContext().getPackageName() +
                            ".fileprovider" , new File(CameraUtil.cameraImagePath)));
                    break;

                // 裁剪完毕
                case 47:
                    loadLogoFromCache();
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.m4399_fragment_guild_create, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    /**
     * 盒币不足提示框
     * @param lossAmount 差额
     */
    private void showInsufficientCoins(String lossAmount) {
        // Called from the create callback, so it stops if the host activity is gone. The server
        // message is shown as the shortfall, e.g. "200" gives "创建公会，还差 200盒币"; confirming opens
        // recharge.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        ConfirmDialog confirmDialog =
                new ConfirmDialog(getActivity(), "盒币不足", "创建公会，还差 " + lossAmount +"盒币", "取消", "前往充值");

        confirmDialog.setHighlightText(R.color.m4399youpai_primary_color, lossAmount + "盒币");

        confirmDialog.hideCloseButton();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RechargeUtil.startRecharge(getActivity());
            }
        });

        confirmDialog.show();
    }
}
