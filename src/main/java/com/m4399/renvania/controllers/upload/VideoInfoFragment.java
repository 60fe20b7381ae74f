/*
 * Drives the screen where a user fills in a video's details before it is published. The screen
 * covers the title, description, cover, game, label, source, optional activity and reward-plan
 * choice, and serves both new uploads and republishing of an existing video. initIntentData reads
 * the extras, initViews wires the widgets, initData builds the network providers and loadData
 * fires the forbid and rule requests. Pressing upload goes checkBindAccount → bindProvider
 * callback → submitVideo validation → uploadVideoFile, which either hashes the local file and
 * queues it with UploadManager or, with no local path, posts only the edited fields through
 * submitVideoInfo. The recordVideoInfo flag and the activity fields (activeId, labelId,
 * activeOrigin, activeGames) are shared by most handlers, and changes that would break a bound
 * activity go through the one shared confirmDialog.
 */
package com.m4399.renvania.controllers.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LabelSelectAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.catalog.ActivityInfoProvider;
import com.m4399.renvania.dataprovider.catalog.LabelProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.BindPhoneUtil;
import com.m4399.renvania.util.CameraUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.FileUtils;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.VideoClipUtil;
import com.m4399.renvania.util.VideoCoverUtils;
import com.m4399.renvania.util.VideoUploadUtil;
import com.m4399.renvania.view.MenuItemView;
import com.m4399.renvania.widget.EmojiEditText;
import com.m4399.renvania.widget.OperateCenterDialog;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.player.ui.VideoPlayerActivity;
import com.renvania.media.upload.core.UploadManager;

import com.renvania.media.upload.event.UploadAddedEvent;
import com.renvania.media.upload.event.VideoInfoUpdatedEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 上传视频信息编辑页
 */

public class VideoInfoFragment extends BaseFragment implements TextView.OnEditorActionListener,
        EmojiEditText.OnLengthOverLimitListener {

    private static final String TAG = "VideoInfoFragment";
    /**
     * 标题相关
     */
    private ImageView thumbnailView;
    private TextView coverEditView;
    private EmojiEditText titleEdit;
    private EmojiEditText descriptionEdit;

    /**
     * 游戏相关
     */
    private MenuItemView gameMenuItem;

    /**
     * 标签相关
     */
    private LabelSelectAdapter labelAdapter;
    private RecyclerView labelList;

    /**
     * Server id of the video being edited, read from the "videoId" extra with default 0;
     * submitVideoInfo sends it as video_id.
     */
    private int videoId;

    /**
     * Used by the channel switch in initIntentData and as the title passed to the preview player.
     */
    private String videoName;


    /**
     * 视频来源
     */
    private RadioGroup sourceGroup;
    private RelativeLayout reprintDescLayout;
    private EmojiEditText reprintSourceEdit;

    /**
     * 加入视频收益计划
     */
    private ImageView rewardPlanCheck;
    private TextView rewardPlanText;
    private TextView protocolText;

    /**
     * Red exclamation mark shown beside the title when the title is numeric, matches the empty
     * pattern or is blank; tapping it reopens the warning.
     */
    private View titleTipView;

    /**
     * One dialog instance, reused for every game pick; it returns its result through
     * onActivityResult under REQUEST_CHOOSE_GAME and is dismissed there.
     */
    private VideoInfoGameCategoryDialog gameChooser;

    /**
     * Request codes for the game chooser, the frame cover editor and the activity picker; album
     * picking and cropping come back under the literal codes 46 and 47 instead.
     */
    public static final int REQUEST_CHOOSE_GAME = 1, REQUEST_EDIT_COVER = 2, REQUEST_CHOOSE_ACTIVE = 3;

    /**
     * These strings are both the labels shown in the cover dialog and the tags compared with
     * equals in showCoverOptionsDialog, so changing the text changes the matching too.
     */
    private static final String COVER_FROM_FRAME = "视频截取", COVER_FROM_ALBUM = "相册选择";

    /**
     * 封面编辑
     */
    private String[] coverOptions = new String[]{COVER_FROM_FRAME, COVER_FROM_ALBUM};
    private ImageView playIcon;

    /**
     * Decides which cover paths uploadVideoFile sends: true after a frame edit or a reset, false
     * after an album crop.
     */
    private boolean useVideoFrameCover = true;

    /**
     * An empty videoPath means there is no local file, so only the info is resubmitted.
     * coverPicPath is filled from the intent on republish or set to the crop output;
     * coverOriPicPath is used only as the thumb when republishing with an unchanged cover.
     */
    private String videoPath, coverPicPath, coverOriPicPath;

    /**
     * A gameId of 0 means no id is known, so submitVideoInfo sends gameName in its place.
     */
    private int gameId, gameType;
    private String gameName, channel;
    /**
     * Games allowed by the bound activity; initViews starts it as an empty list, and the active
     * bundle or the activity picker result may replace it.
     */
    private ArrayList<Game> activeGames;

    /**
     * Set by both the frame-edit and crop results; while false on republish, uploadVideoFile
     * reuses the cover paths that came with the intent.
     */
    private boolean isModifyCover = false;// 标记封面是否修改过

    // 标记用户是否修改了发布界面的内容
    private boolean recordVideoInfo = false;

    /**
     * Its visibility doubles as the gate for the recommend click area, which opens the rule link
     * only while this view is visible.
     */
    private TextView recommendText;

    /**
     * 封面截取的帧时间
     */
    private long coverFrameTime;
    /**
     * Scrolled to the bottom when the reprint field appears so the newly shown input is in view.
     */
    private ScrollView scrollView;
    private ImageView activeEntryIcon;
    /**
     * activeId and activeTitle together mark a bound activity; clearActiveInfo resets both to
     * empty strings rather than null.
     */
    private String activeId, activeTitle;
    private TextView activeLabel;
    /**
     * A non-zero labelId together with an activeId routes label taps through chooseLabel's
     * confirmation; activeOrigin holds the source the activity demands (1 or 2) or 0 for none.
     */
    private int labelId, activeOrigin, activeGameType;
    /**
     * Read only when a local videoPath exists, because initViews calls readActiveArguments only in
     * that case.
     */
    private Bundle activeBundle;

    /**
     * 上传权限检查
     */
    private GenericDataProvider forbidProvider;

    /**
     * Sent as the "source" request value and compared with activeOrigin to decide whether a source
     * switch needs confirming.
     */
    private static final int SOURCE_ORIGIN = 1, SOURCE_REPRINT = 2;
    /**
     * Compared against 10 * 1000, so it is handled as milliseconds; it also bounds the saved clip.
     */
    private long videoDuration;
    /**
     * Bytes; when the extra is missing (0) the upload task fills it from the file length before
     * hashing.
     */
    private long videoSize;
    /**
     * false means reprint; restoreRepublishFields and the source listener keep it in step with the
     * checked radio button.
     */
    private boolean isOrigin;
    /**
     * 是否已选择视频来源
     */
    private boolean sourceSelected;

    /**
     * 是否是重新发布的视频
     */
    private boolean isRepublish;
    /**
     * On republish it is loaded into the thumbnail ahead of coverPicPath.
     */
    private String gameLogo;
    private String videoTitle;
    private String videoDescription;
    /**
     * Label id to preselect the first time labels load during a republish.
     */
    private int gameTabType;

    /**
     * Used here as a once-only flag, so the gameTabType preselection happens on the first label
     * load and not on later reloads after a game change.
     */
    private boolean needUploadFile;
    private LabelProvider labelProvider;
    /**
     * Sent to addUpload as 1 when joined and 0 otherwise; set from the rule response or the
     * reward-plan success event.
     */
    private boolean rewardPlanJoined;
    /**
     * Shared by source changes, label changes and game changes; each caller sets its own confirm
     * listener right before show, so the most recent listener wins.
     */
    private ConfirmDialog confirmDialog;
    private String videoSourceRemark;


    /**
     * 是否进行了标题的警告
     */
    private boolean titleWarned;
    /**
     * 标题警告提示
     */
    private View titleWarnLayout;
    /**
     * 为true时切换来源不再弹出确认
     */
    private boolean sourceSwitchConfirmed;

    /**
     * Created in initIntentData and created again at the start of submitVideo; its login2 is used
     * whenever a signed-in user is required.
     */
    private LoginManager accountManager;
    /**
     * Installed on the activity by showTitleWarning; the first touch hides the warning and removes
     * itself, so the listener runs only once per warning.
     */
    private VideoInfoActivity.TouchEventListener backPressListener = new VideoInfoActivity.TouchEventListener() {
        @Override
        public boolean onTouch(MotionEvent motionEvent) {
            // Hiding the layout first keeps the warning from staying on screen if the activity is
            // already destroyed and the listener cannot be removed.
            titleWarnLayout.setVisibility(View.GONE);
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                ((VideoInfoActivity) getActivity()).clearTouchListener();
            }
            // Returns true for the touch that dismisses the warning.
            return true;
        }
    };

    /**
     * Only paths containing this editor output folder segment are deleted, so a user's original
     * file elsewhere is never removed; called when the user discards the page.
     */
    private void deleteTempCover() {
        // A null videoPath (info-only edit) skips the deletion entirely.
        if(videoPath!=null&&videoPath.contains("/4399YouPai/VideoEditor/20")){
            new File(videoPath).delete();
        }
    }

    // 检查是否绑定手机
    private void checkBindAccount() {
        // The answer is handled in bindProvider's callback built in initData: code 100 continues
        // to submitVideo, and other codes lead to login, phone binding, an unbind dialog or a
        // toast.
        bindProvider.request("upload-isBind.html", 0);
    }

    /**
     * Runs the local checks in a fixed order and stops at the first failure with a toast, then
     * shows the title warning once, then branches on login, the forbid result and the network type
     * before calling uploadVideoFile.
     */
    private void submitVideo() {
        accountManager = new LoginManager(getActivity());
        // Republished videos skip the duration and size checks, which apply only to a freshly
        // chosen file.
        if (!isRepublish) {
            // Example: a 9,500 ms clip is rejected, while a clip of exactly 10,000 ms passes.
            if (videoDuration < 10 * 1000) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "视频不能小于10秒哦~");
                return;
            }

            // The 1024L factors keep the product in long arithmetic: with a limit of 3000 the byte
            // limit is 3,145,728,000, which would overflow int (maximum 2,147,483,647).
            if (videoSize > SwitchManager.getInstance().getUploadSize() * 1024L * 1024L) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "视频太大了，大小限制在" + SwitchManager.getInstance()
                        .getUploadSize() + "M以内");
                return;
            }
        }

        // Length is measured after trimming and collapsing whitespace runs: "  ab   cd  " becomes
        // "ab cd", length 5, which passes the 4 to 30 range.
        if (titleEdit.getText().toString().trim().replaceAll("\\s+", " ").length() == 0) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入标题", Gravity.CENTER);
            return;
        } else if (titleEdit.getText().toString().trim().replaceAll("\\s+", " ").length() < 4) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "标题不可少于4字哦", Gravity.CENTER);
            return;
        } else if (titleEdit.getText().toString().trim().replaceAll("\\s+", " ").length() > 30) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "标题不可超出30字哦", Gravity.CENTER);
            return;
        }
        // The empty-description check comes before the source checks, but the length checks on the
        // description come after them, so the user sees the toasts in that order.
        if (descriptionEdit.getText().toString().trim().replaceAll("\\s+", " ").length() == 0) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入简介", Gravity.CENTER);
            return;
        } else if (!sourceSelected) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "未选择视频来源", Gravity.CENTER);
            return;
        } else if (reprintSourceEdit.getText().toString().trim().replaceAll("\\s+", " ").length() == 0 && reprintDescLayout
                .getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "未填写转载视频出处", Gravity.CENTER);
            return;
        } else if (descriptionEdit.getText().toString().trim().replaceAll("\\s+", " ").length() < 10) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "简介不可少于10字哦", Gravity.CENTER);
            return;
        } else if (descriptionEdit.getText().toString().trim().replaceAll("\\s+", " ").length() > 200) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "简介不可超过200字哦", Gravity.CENTER);
            return;
        } else if (reprintSourceEdit.getText().toString().trim().replaceAll("\\s+", " ").length() > 200 && reprintDescLayout
                .getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "转载视频出处不可超出200字哦", Gravity.CENTER);
            return;
        } else if (TextUtils.isEmpty(gameMenuItem.getContent())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请选择游戏类型", Gravity.CENTER);
            return;
        } else if (!protocolCheck.isSelected()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请先同意《游拍上传服务协议》", Gravity.CENTER);
            return;
        }
        // The warning uses the trimmed raw text, without collapsing inner whitespace.
        String mTitle = titleEdit.getText().toString().trim();
        //警告用户的输入格式
        if (!titleWarned && (StringUtil.isNumeric(mTitle) || StringUtil.matchesEmptyPattern(mTitle) || StringUtil
                .isBlank(mTitle))) {
            showTitleWarning();
            titleTipView.setVisibility(View.VISIBLE);
            titleWarned = true;
            return;
        }

        if (LoginManager.isLoggedIn()) {
            // activity is the host reference used by the dialogs below; without it nothing can be
            // shown, so the submit quietly stops.
            if (activity == null) {
                return;
            }

            // The forbid check fires in loadData and is not awaited; if it has not answered yet,
            // the code is not 99 and the submit goes ahead. A code of 99 shows the server's
            // message in a dialog with only a dismiss button.
            if (forbidProvider != null && forbidProvider.getCode() == 99) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, forbidProvider.getMessage(), "", "知道了");
                confirmDialog.hideCancelButton();
                confirmDialog.show();
                return;
            }

            // With no network the user only gets a toast; on mobile data the upload waits for the
            // dialog's confirm; on any other network it starts at once.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            } else if (NetworkUtils.getNetworkState(activity) == NetworkState.NETWORK_MOBILE) {
                // 数据网络下提示流量费用，确认后再上传
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, "当前处于数据网络，上传将产生流量费用，建议在Wi-Fi网络下上传", "取消", "继续上传");
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        uploadVideoFile();
                    }
                });
                confirmDialog.show();
            } else {
                uploadVideoFile();
            }
        } else {
            // Reached when the user is not logged in.
            accountManager.login2();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void uploadVideoFile() {
        // A republish with nothing edited is refused, because every edit path sets
        // recordVideoInfo.
        if (isRepublish) {
            if (!recordVideoInfo) {
                ToastUtil.showToast(getActivity(), "未修改视频内容");
                return;
            }
        }
        // 没有本地视频时只提交视频信息
        if (TextUtils.isEmpty(videoPath)) {
            // No local file, so the edited fields go straight to the server without a file hash or
            // upload queue.
            submitVideoInfo();
        } else {
            // Hashing a whole video is slow, so the size fallback and the MD5 run in
            // doInBackground while the queueing runs in onPostExecute on the main thread.
            uploadTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Fills the size from the file when the intent did not supply it, so
                        // addUpload gets a real byte count.
                        if (videoSize == 0 && !TextUtils.isEmpty(videoPath)) {
                            videoSize = new File(videoPath).length();
                        }
                        // The MD5 of the file contents is passed to addUpload as the file's hash.
                        return Md5Utils.md5File(new File(videoPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure (missing file, read error) returns null, which onPostExecute
                        // turns into a read-failed toast.
                        return null;
                    }
                }

                @Override
                protected void onPreExecute() {
                    // Not cancelable by touch (the false argument), but the cancel listener stops
                    // the task if the dialog is cancelled another way.
                    showProgressDialog("正在处理中", false, uploadCancelListener);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null) {
                        hideProgressDialog();
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "视频文件读取失败");
                        return;
                    }
                    String mTitle = StringUtil.toSpacedString(titleEdit.getText());
                    String des = StringUtil.toSpacedString(descriptionEdit.getText());
                    String videoName = new File(videoPath).getName();
                    // The label selection is read from the adapter's footer position and sent as a
                    // string.
                    int labelType = labelAdapter.getFooterPosition();
                    String coverPicPath;
                    String coverThumbPath;
                    // Three cover cases: a republish with an unchanged cover reuses the paths from
                    // the intent; a frame cover uses the paths VideoCoverUtils derives from
                    // videoPath; an album cover uses the crop output for both the full cover and
                    // the thumb.
                    if (isRepublish && !isModifyCover) {
                        // The qualified name is needed because the local coverPicPath declared
                        // above hides the field.
                        coverPicPath = VideoInfoFragment.this.coverPicPath;
                        coverThumbPath = coverOriPicPath;
                    } else {
                        if (useVideoFrameCover) {
                            coverPicPath = VideoCoverUtils.getCoverPicPath(videoPath);
                            coverThumbPath = VideoCoverUtils.getCoverThumbPath(videoPath, true);
                        } else {
                            coverPicPath = CameraUtil.TEMP_PHOTO_PATH;
                            coverThumbPath = coverPicPath;
                        }
                    }
                    // The activity id becomes an empty string when none is bound.
                    String act_id = TextUtils.isEmpty(activeId) ? "" : activeId;
                    // Source is 1 for original and 2 for reprint; the reprint remark is sent only
                    // for reprints; reward plan and save-to-local go as 1 or 0.
                    UploadManager.getInstance().addUpload(UserUtil.getUserId(), mTitle, videoName, gameId, gameName,
                            gameType, labelType + "", des, channel, videoPath, result, videoSize, coverPicPath,
                            coverThumbPath, isOrigin ? 1 : 2, rewardPlanJoined ? 1 : 0, isOrigin
                                    ? ""
                                    : StringUtil.toSpacedString(reprintSourceEdit.getText()), act_id,
                            saveVideoCheck.isSelected() ? 1 : 0, activeTitle);

                    hideProgressDialog();
                    //保存剪切后的视频，副本
                    if (saveVideoCheck.isSelected() && !isRepublish) {
                        saveVideoClip(videoPath);
                    }
                    // UploadAddedEvent tells subscribers a new item is queued; the upload is then
                    // started and the page closes.
                    if (activity != null) {
                        EventBus.getDefault()
                                .post(new UploadAddedEvent());
                        VideoUploadUtil.startUploadVideo(activity);
                        activity.finish();
                    }
                }
            }.execute();
        }
    }

    /**
     * 封面恢复为视频截帧
     */
    public void resetToFrameCover() {
        // Takes the frame time the cover utility now holds, so reopening the frame editor starts
        // from that frame.
        coverFrameTime = VideoCoverUtils.getCoverFrameTime();
        // Clearing the bitmap and the cover cache before reloading with NO_CACHE keeps an earlier
        // image of the same path from being shown.
        thumbnailView.setImageBitmap(null);
        VideoCoverUtils.clearCoverCache();
        String coverPicPath = VideoCoverUtils.getCoverPicPath(videoPath);
        ImageUtil.load(activity, coverPicPath, thumbnailView, ImageUtil.CacheType.NO_CACHE);
        useVideoFrameCover = true;
    }

    /**
     * Reads the activity chosen before this page opened; the activity is applied only when both
     * its id and its title are present.
     */
    private void readActiveArguments() {
        if (activeBundle != null) {
            activeId = activeBundle.getString("activeId");
            activeTitle = activeBundle.getString("activeTitle");
            // A missing int in the bundle reads as 0, which means no bound label and no required
            // source.
            labelId = activeBundle.getInt("activeTabId", 0);
            activeOrigin = activeBundle.getInt("activeOrigin", 0);
            activeGames = activeBundle.getParcelableArrayList("ActiveGames");
            if (!TextUtils.isEmpty(activeId) && !TextUtils.isEmpty(activeTitle)) {
                showActiveGame();
            }
        }
    }

    /**
     * Shows the activity label and hides the label list. It auto-selects the game when the
     * activity allows exactly one, otherwise it clears the game so submitVideo blocks until the
     * user picks one, and then it forces the required source.
     */
    private void showActiveGame() {
        activeLabel.setVisibility(View.VISIBLE);
        activeLabel.setText(activeTitle);
        labelList.setVisibility(View.GONE);
        if (activeGames.size() == 1) {
            Game game = activeGames.get(0);
            gameName = game.getGameName();
            gameType = game.getGameType();
            gameId = game.getId();
            gameMenuItem.setContent(gameName);
            // Loading the game's tabs refreshes the label list for the auto-selected game.
            loadGameTabs(game.getId());
        } else {
            gameMenuItem.setContent("");
        }
        // sourceSwitchConfirmed is set before check so the change listener skips its confirmation
        // and resets the flag. The check is skipped when the button is already on, because
        // RadioGroup.check on the current id fires no listener and the flag would stay set.
        switch (activeOrigin) {
            case SOURCE_ORIGIN:
                RadioButton button1 =
                        (RadioButton) sourceGroup.findViewById(R.id.rb_video_from_origin);
                if (!button1.isChecked()) {
                    sourceSwitchConfirmed = true;
                    sourceGroup.check(R.id.rb_video_from_origin);
                }
                break;
            case SOURCE_REPRINT:
                RadioButton button2 =
                        (RadioButton) sourceGroup.findViewById(R.id.rb_video_from_reprint);
                if (!button2.isChecked()) {
                    sourceSwitchConfirmed = true;
                    sourceGroup.check(R.id.rb_video_from_reprint);
                }
                break;
            default:
                // activeOrigin 0 leaves no required source, so any earlier choice is cleared.
                sourceGroup.clearCheck();
        }
    }

    private void loadThumbnail() {
        // The extension test is case-insensitive, so "CLIP.MP4" counts as a video.
        String lowCasePath = videoPath.toLowerCase();
        boolean isVideo = lowCasePath.endsWith("mp4") || lowCasePath
                .endsWith("3gp") || lowCasePath
                .endsWith("mkv");
        if (isVideo) {
            // Asks for a cover frame at the position 10 * 1000000 = 10,000,000; both callbacks
            // switch to the UI thread with runOnUiThread before touching views.
            VideoCoverUtils.extractCoverFrame(videoPath, 10 * 1000000, new VideoCoverUtils.FrameCallback() {
                // 获取截帧失败之后
                @Override
                public void onFailure() {
                    // The host may be gone by the time extraction ends; without it there is
                    // nothing to post to.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtil.load(activity, videoPath, thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String coverFramePath = VideoCoverUtils.getCoverFramePath(videoPath);
                            // Falls back to loading the video path itself when the frame file was
                            // not written.
                            if (new File(coverFramePath).exists()) {
                                ImageUtil
                                        .load(activity, coverFramePath, thumbnailView, ImageUtil.CacheType.NO_CACHE);
                            } else {
                                ImageUtil
                                        .load(activity, videoPath, thumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
                            }
                        }
                    });
                }
            });
        } else {
            // Files without one of the three extensions get only the default background and no
            // preview.
            thumbnailView.setBackgroundResource(R.drawable.renvania_framework_patch9_background_default);
        }
    }

    /**
     * 只修改视频信息，不上传视频文件
     */
    private void submitVideoInfo() {
        // Builds a form for the info-only edit: text fields, source, optional activity, game and
        // label, plus the cover file when one exists on disk.
        String title = StringUtil.toSpacedString(titleEdit.getText());
        String description = StringUtil.toSpacedString(descriptionEdit.getText());

        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("title", title);
        params.put("description", description);
        if (isOrigin) {
            params.put("source", SOURCE_ORIGIN);
        } else {
            params.put("source", SOURCE_REPRINT);
            params.put("source_remark",
                    StringUtil.toSpacedString(reprintSourceEdit.getText()));
        }
        if (!TextUtils.isEmpty(activeId)) {
            params.put("video_act_id", activeId);
        }
        params.put("gameType", gameType);
        // The numeric id is preferred; a gameId of 0 falls back to sending the game name.
        if (gameId != 0) {
            params.put("gameId", gameId);
        } else {
            params.add("gameName", gameName);
        }
        params.put("tab_type", labelAdapter.getFooterPosition());
        try {
            // The same file goes up as both the cover and its original; a missing file is skipped,
            // so the server keeps the old cover.
            if (coverPicPath != null) {
                File coverFile = new File(coverPicPath);
                if (coverFile.exists()) {
                    params.put("video_logo", coverFile);
                    params.put("video_logo_original", coverFile);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // The page may close while the request is running, so the result is ignored when
                // the activity is already destroyed.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                hideProgressDialog();
                // Code 100 posts VideoInfoUpdatedEvent and closes the page; any other code shows
                // the server message, if it has one, and leaves the form open for another try.
                if (provider.getCode() == 100) {
                    EventBus.getDefault().post(new VideoInfoUpdatedEvent());
                    getActivity().finish();
                } else {
                    if (!TextUtils.isEmpty(provider.getMessage())) {
                        ToastUtil.showToast(getActivity(), provider.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, String response, ResponseStatus responseStatus, JSONObject result) {
                hideProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    ToastUtil.showToast(getActivity(), response);
                }
            }
        });
        provider.request("upload-set.html", 1, params);
    }

    /**
     * Ticked by default in initViews; when ticked on a new upload, the clip is saved to local
     * storage after queueing.
     */
    private ImageView saveVideoCheck;

    /**
     * Its state mirrors, and is written back to, the saved upload-protocol agreement.
     */
    private ImageView protocolCheck;

    /**
     * Besides showing the warning, it installs backPressListener so the next touch anywhere hides
     * it again.
     */
    private void showTitleWarning() {
        titleWarnLayout.setVisibility(View.VISIBLE);
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            ((VideoInfoActivity) getActivity()).setTouchListener(backPressListener);
        }

    }

    //保存剪切后的视频
    private void saveVideoClip(String filePath) {
        // Saves the whole clip, from 0 to videoDuration.
        VideoClipUtil.saveVideoClip(getContext(), filePath, 0L, videoDuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles four kinds of result: game choice, frame cover edit, album pick (46) followed by
        // crop (47), and activity choice.
        switch (requestCode) {
            case REQUEST_CHOOSE_GAME:
                if (resultCode == Activity.RESULT_OK) {
                    // The chooser dialog stays open while the game picker runs, so it is closed
                    // here once a game comes back.
                    if (gameChooser != null) {
                        gameChooser.dismiss();
                    }
                    // 绑定活动时只能选择活动指定的游戏
                    if (!TextUtils.isEmpty(activeId)) {
                        // With a bound activity, applyGameFromIntent decides whether the pick fits
                        // the activity's game list. When that list is empty, it decides only if
                        // the activity's game type is set and differs from the picked type;
                        // otherwise the normal path below runs.
                        if (activeGames.size() > 0) {
                            applyGameFromIntent(data);
                            return;
                        } else if (activeGameType > 0 && activeGameType != data.getIntExtra("gameType", 1)) {
                            applyGameFromIntent(data);
                            return;
                        }
                    }
                    // Missing extras fall back to game type 1 and game id 0; a 0 id later makes
                    // submitVideoInfo send the name instead.
                    gameName = data.getStringExtra("gameLabel");
                    gameType = data.getIntExtra("gameType", 1);
                    gameId = data.getIntExtra("gameId", 0);
                    gameMenuItem.setContent(gameName);
                    recordVideoInfo = true;
                    // 对label进行刷新
                    loadGameTabs(gameId);

                }
                break;
            case REQUEST_EDIT_COVER:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the frame time and bitmap that the cover editor left in
                    // VideoCoverUtils.
                    coverFrameTime = VideoCoverUtils.getCoverFrameTime();
                    thumbnailView.setImageBitmap(VideoCoverUtils.getCoverBitmap());
                    useVideoFrameCover = true;
                    recordVideoInfo = true;
                    // 标题封面是否进行过修改
                    isModifyCover = true;
                }
                break;
            case 46:
                // 从相册选择图片后进行裁剪
                if (data != null) {
                    // A null intent or a null URI means the pick was abandoned, so nothing is
                    // cropped.
                    Uri uri = data.getData();
                    if (uri != null) {
                        CameraUtil.cropImage(this, uri);
                    }
                }
                break;
            case 47:
                // 裁剪完成
                if (FileUtils.isFileExists(CameraUtil.TEMP_PHOTO_PATH)) {
                    ImageUtil.load(activity, CameraUtil.TEMP_PHOTO_PATH, thumbnailView, ImageUtil.CacheType.NO_CACHE);
                    useVideoFrameCover = false;
                    coverPicPath = CameraUtil.TEMP_PHOTO_PATH;
                    recordVideoInfo = true;
                    isModifyCover = true;
                }
                break;
            case REQUEST_CHOOSE_ACTIVE:
                if (resultCode == Activity.RESULT_OK) {
                    // The activity is applied only when both id and title come back;
                    // showActiveGame then resets the game and source to match it.
                    activeId = data.getStringExtra("activeId");
                    activeTitle = data.getStringExtra("activeTitle");
                    labelId = data.getIntExtra("activeTabId", 0);
                    activeOrigin = data.getIntExtra("activeOrigin", 0);
                    activeGameType = data.getIntExtra("activeGameType", 0);
                    activeGames = data.getParcelableArrayListExtra("ActiveGames");
                    if (!TextUtils.isEmpty(activeId) && !TextUtils.isEmpty(activeTitle)) {
                        recordVideoInfo = true;
                        showActiveGame();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, even while it is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("页面", "视频信息页");
        // Reports leaving the page on destroy, whatever way the user left.
        AnalyticsUtil.trackEventWithParams("page_out", eventMap);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // A successful login reloads the forbid and rule data for the new account.
        if (message != null && "loginSuccess".equals(message.getAction())) {
            loadData();
        } else if (message != null && "setJoinVideoRewardPlanSuccess".equals(message.getAction())) {
            // 设置参与视频收益分成成功，将选择框设置为选中
            rewardPlanJoined = true;
            rewardPlanCheck.setSelected(true);
            // 根据是否设置参与视频收益分成设置内容
            SpannableString spannableString = new SpannableString(ruleProvider.getAgreeProtocolContent());
            // Colours the first three characters of the joined-plan text grey; the not-joined text
            // in the rule callback greys only the first two.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, 3, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardPlanText.setText(spannableString);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "onSaveInstanceState Start");
        // Only non-empty values are saved, under keys matching the intent extras ("title",
        // "description", "gameLabel").
        if (!TextUtils.isEmpty(titleEdit.getText())) {
            outState.putString("title", titleEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(descriptionEdit.getText())) {
            outState.putString("description", descriptionEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(gameName)) {
            outState.putString("gameLabel", gameName);
        }
        LogUtil.i(TAG, "onSaveInstanceState End");

    }

    /**
     * Fills the form from the republish extras. It runs inside initViews before the text watchers
     * and the source listener are attached, so this setup does not set recordVideoInfo.
     */
    private void restoreRepublishFields() {
        if (isRepublish) {
            if (!TextUtils.isEmpty(videoTitle)) {
                titleEdit.setText(videoTitle);
                // Matches the bold styling that the title watcher applies to non-empty titles.
                titleEdit.getPaint().setFakeBoldText(true);
            }
            if (!TextUtils.isEmpty(videoDescription)) {
                descriptionEdit.setText(videoDescription);
            }
            // Without a local file there is nothing to preview, so the play button is hidden.
            if (TextUtils.isEmpty(videoPath)) {
                playIcon.setVisibility(View.GONE);
            }
            // The logo from the intent wins over coverPicPath when both exist.
            if (!TextUtils.isEmpty(gameLogo)) {
                ImageUtil.load(getActivity(), gameLogo, thumbnailView);
            } else if (!TextUtils.isEmpty(coverPicPath)) {
                ImageUtil.load(activity, coverPicPath, thumbnailView, ImageUtil.CacheType.NO_CACHE);
            }
            if (!TextUtils.isEmpty(gameName)) {
                gameMenuItem.setContent(gameName);
            }
            if (isOrigin) {
                sourceGroup.check(R.id.rb_video_from_origin);
                reprintDescLayout.setVisibility(View.GONE);
            } else {
                sourceGroup.check(R.id.rb_video_from_reprint);
                reprintDescLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(videoSourceRemark)) {
                    reprintSourceEdit.setText(videoSourceRemark);
                }
            }
            // Set by hand because the source listener that normally sets it is not attached yet.
            sourceSelected = true;
            if (!TextUtils.isEmpty(activeId) && !TextUtils.isEmpty(activeTitle)) {
                activeEntryIcon.setVisibility(View.VISIBLE);
                activeLabel.setVisibility(View.VISIBLE);
                activeLabel.setText(activeTitle);
            }
        }
    }

    /**
     * 清除已选择的活动
     */
    private void clearActiveInfo() {
        // Clears the label, the ids, the required source, the game type and the allowed games
        // together, so later checks in the source, label and game handlers treat the page as
        // having no activity.
        activeLabel.setVisibility(View.GONE);
        activeId = activeTitle = "";
        labelId = activeOrigin = activeGameType = 0;
        activeGames.clear();
    }

    /**
     * A gameId of 0 or less sends no gameId, asking for the default tab list. Calls made before
     * initData creates labelProvider do nothing.
     */
    private void loadGameTabs(int gameId) {
        RequestParams params = new RequestParams();
        if (gameId > 0) {
            params.put("gameId", gameId);
        }
        if (labelProvider != null) {
            labelProvider.request("upload-gameTabs.html", 0, params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_info;
    }

    @Override
    protected void initData() {
        // Its callbacks are empty on purpose: submitVideo reads getCode and getMessage from it
        // later. Error toasts are turned off so a failed check stays silent.
        forbidProvider = new GenericDataProvider(ApiType.Dynamic);
        forbidProvider.setShowErrorToast(false);
        forbidProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable throwable, String response, ResponseStatus responseStatus,
                                JSONObject result) {

            }
        });
        labelProvider = new LabelProvider();
        labelProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                labelList.setVisibility(View.VISIBLE);
                labelAdapter.clear();
                // The list is replaced, not appended, because each game change reloads the tabs.
                labelAdapter.addAll(labelProvider.getLabels());
                // When the activity has a bound label, the matching label is selected by position;
                // if none matches, the adapter keeps its default.
                if (!TextUtils.isEmpty(activeId) && labelId != 0) {
                    for (int i = 0; i < labelProvider.getLabels()
                            .size(); i++) {
                        if (labelProvider.getLabels()
                                .get(i)
                                .getId() == labelId) {
                            labelAdapter.notifyIfAtSize(i);
                            break;
                        }
                    }
                }
                // On republish, the previously saved tab is preselected once; needUploadFile
                // blocks this on later reloads.
                if (isRepublish && gameTabType != 0 && !needUploadFile) {
                    needUploadFile = true;
                    for (int i = 0; i < labelProvider.getLabels()
                            .size(); i++) {
                        if (labelProvider.getLabels()
                                .get(i)
                                .getId() == gameTabType) {
                            labelAdapter.notifyIfAtSize(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, String response, ResponseStatus responseStatus,
                                JSONObject result) {
            }
        });

        ruleProvider = new ActivityInfoProvider();
        ruleProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The recommend link and the reward-plan text update only when the response has
                // data and code 100; otherwise the recommend entry is hidden.
                if (!ruleProvider.hasData() || ruleProvider.getCode() != 100) {
                    recommendText.setVisibility(View.GONE);
                } else {
                    recommendText.setVisibility(View.VISIBLE);
                    recommendText.setText(ruleProvider.getActivityName());
                    // A give-plan value of 1 starts the reward plan as joined and shows the agree
                    // text; any other value shows the plain protocol text unticked.
                    if (ruleProvider.getGivePlan() == 1) {
                        rewardPlanJoined = true;
                        rewardPlanCheck.setSelected(true);
                        // 根据是否设置参与视频收益分成设置内容
                        SpannableString spannableString = new SpannableString(ruleProvider.getAgreeProtocolContent());
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, 3, Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        rewardPlanText.setText(spannableString);
                    } else {
                        rewardPlanCheck.setSelected(false);
                        // 根据是否设置参与视频收益分成设置内容
                        SpannableString spannableString = new SpannableString(ruleProvider.getProtocolContent());
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, 2, Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        rewardPlanText.setText(spannableString);
                    }

                    // The activity entry only ever turns visible here; it is not hidden again on a
                    // later response.
                    if (ruleProvider.isHasVideoActivity()) {
                        activeEntryIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, String response, ResponseStatus responseStatus,
                                JSONObject result) {

            }
        });

        bindProvider = new GenericDataProvider(ApiType.Dynamic);
        bindProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Cleared at the start of each check so an earlier cancel does not swallow this
                // answer.
                uploadCancelled = false;
                showProgressDialog("正在处理中", false, progressCancelListener);
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // The progress dialog may have been cancelled while the check ran; the user backed
                // out, so the result is dropped.
                if (uploadCancelled) {
                    return;
                }
                if (bindProvider != null) {
                    // Code 0 asks for login, 80 opens phone binding, 100 proceeds to submitVideo,
                    // 123 shows the unbind dialog with the server's result, and anything else
                    // toasts the server message.
                    switch (bindProvider.getCode()) {
                        case 0:
                            if (accountManager != null) {
                                accountManager.login2();
                            }
                            break;
                        case 80:
                            BindPhoneUtil.showBindPhone(getActivity(), true);
                            break;
                        case 100:
                            submitVideo();
                            break;
                        case 123:
                            UnbindAuthUtil.showUnbindAuthDialog(activity, bindProvider.getMessage(),
                                    bindProvider.getResult());
                            break;
                        default:
                            ToastUtil.showToast(activity, bindProvider.getMessage());
                            break;
                    }
                } else {
                    submitVideo();
                }
            }

            @Override
            public void onError(Throwable throwable, String response, ResponseStatus responseStatus,
                                JSONObject result) {
                hideProgressDialog();
                ToastUtil.showToast(RenvaNiaApplication.getContext(),
                        RenvaNiaApplication.getContext().getString(R.string.network_error));
            }
        });
    }

    /**
     * 上传操作验证取消监听
     */
    private boolean uploadCancelled = false;
    /**
     * Only sets the flag; the bind request keeps running and its callback checks the flag.
     */
    private DialogInterface.OnCancelListener progressCancelListener =
            new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    uploadCancelled = true;
                }
            };

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets the layout resize for the soft keyboard so the lower inputs stay reachable.
        enableKeyboardAdjust();
    }

    @Override
    protected void initViews() {
        thumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);
        titleEdit = (EmojiEditText) findViewById(R.id.et_video_title);
        descriptionEdit = (EmojiEditText) findViewById(R.id.et_video_description);
        protocolText = (TextView) findViewById(R.id.tv_upload_protocol);
        gameMenuItem = (MenuItemView) findViewById(R.id.choose_game);
        labelList = (RecyclerView) findViewById(R.id.rv_labels);
        coverEditView = (TextView) findViewById(R.id.tv_edit_cover);
        sourceGroup = (RadioGroup) findViewById(R.id.rg_video_from);
        reprintDescLayout = (RelativeLayout) findViewById(R.id.rl_video_from_des);
        rewardPlanCheck = (ImageView) findViewById(R.id.iv_join_video_reward_plan);
        rewardPlanText = (TextView) findViewById(R.id.tv_join_video_reward_plan);
        reprintSourceEdit = (EmojiEditText) findViewById(R.id.et_reprint_desc);
        // Caps the reward text at the screen width minus 34dp, for example 1080px − 102px = 978px
        // at density 3.
        rewardPlanText.setMaxWidth(DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 34.0F));
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        recommendText = (TextView) findViewById(R.id.tv_how_recommend);
        activeEntryIcon = (ImageView) findViewById(R.id.iv_active_entry);
        activeLabel = (TextView) findViewById(R.id.tv_active_label);
        playIcon = (ImageView) findViewById(R.id.iv_play_video);
        gameChooser = new VideoInfoGameCategoryDialog();
        titleTipView = findViewById(R.id.view_title_tip);
        titleWarnLayout = findViewById(R.id.title_warn_layout);


        saveVideoCheck = (ImageView) findViewById(R.id.iv_save_video);
        // Saving a local copy is on by default.
        saveVideoCheck.setSelected(true);
        protocolCheck = (ImageView) findViewById(R.id.iv_upload_video_protocol);
        protocolCheck.setSelected(SharedPreferencesUtil.isAgreeVideoUploadProtocol());

        // Must stay before the listeners below are attached, or restoring the fields would mark
        // the video as edited.
        restoreRepublishFields();

        titleBar.setBackPressListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        // The debounced click stops a double tap from starting two bind checks; the network is
        // checked first so that offline taps make no request.
        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("videoinfo_button_upload_click");
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                    return;
                }
                checkBindAccount();

            }
        });

        // Created before readActiveArguments so the activity handlers can always use the list; the
        // active bundle is read only when a local video exists.
        activeGames = new ArrayList<>();
        if (!TextUtils.isEmpty(videoPath)) {
            loadThumbnail();
            readActiveArguments();
        }
        // 修改活动相关内容时的确认弹窗
        confirmDialog = new ConfirmDialog(activity, "修改的内容,\n将导致取消参与活动哦", "取消", "确定修改");
        // No listener is set here; each confirmation site installs its own before calling show.
        confirmDialog.hideCloseButton();
        confirmDialog.setConfirmTextColor(R.color.m4399youpai_primary_color);

        // The same space filtering, editor-action handling and over-limit toast are used for the
        // title, description and reprint fields.
        titleEdit.setFilterSpace(true);
        titleEdit.setOnEditorActionListener(this);
        titleEdit.setOnLengthOverLimitListener(this);
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs only when the title loses focus: the tip shows for a non-empty title that
                // is numeric, matches the empty pattern or is blank, and is hidden otherwise.
                String mTitle = titleEdit.getText()
                        .toString();
                int mTitleLength = StringUtil.insertSpaces(mTitle)
                        .length();

                if (!hasFocus) {
                    if (mTitleLength > 0 && (StringUtil.isNumeric(mTitle) || StringUtil.matchesEmptyPattern(
                            mTitle) || StringUtil.isBlank(mTitle))) {
                        titleTipView.setVisibility(View.VISIBLE);
                    } else {
                        titleTipView.setVisibility(View.GONE);
                    }
                }
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 标题已修改
                recordVideoInfo = true;
                // Bold appears only once the spaced text is non-empty, so the hint stays normal
                // weight.
                int mTitleLength = StringUtil.toSpacedString(s)
                        .length();
                titleEdit.getPaint().setFakeBoldText(mTitleLength > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                AnalyticsUtil.trackEvent("videoinfo_title_click");
            }
        });

        descriptionEdit.setFilterSpace(true);
        descriptionEdit.setOnEditorActionListener(this);
        descriptionEdit.setOnLengthOverLimitListener(this);

        descriptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.trackEvent("videoinfo_introduction_click");
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 是否进行了简介的编辑
                recordVideoInfo = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reprintSourceEdit.setFilterSpace(true);
        reprintSourceEdit.setOnEditorActionListener(this);
        // 14sp while empty (hint size) and 16sp once there is text; beforeTextChanged resets to 14
        // before each change.
        reprintSourceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                reprintSourceEdit.setTextSize(14);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recordVideoInfo = true;
                if (TextUtils.isEmpty(s)) {
                    reprintSourceEdit.setTextSize(14);
                } else {
                    reprintSourceEdit.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gameMenuItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Setting the target fragment makes the chooser's result come back to this
                // fragment's onActivityResult under REQUEST_CHOOSE_GAME.
                gameChooser.setTargetFragment(VideoInfoFragment.this, REQUEST_CHOOSE_GAME);
                // The fragment may not be attached at the moment of the click, in which case the
                // dialog is not shown.
                if (getFragmentManager() != null) {
                    gameChooser.show(getFragmentManager(), VideoInfoGameCategoryDialog.class.getName());
                }
                AnalyticsUtil.trackEvent("videoinfo_choosegame_button_click");
            }
        });

        labelAdapter = new LabelSelectAdapter();

        // The labels scroll horizontally in a single row.
        labelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        labelList.setAdapter(labelAdapter);
        labelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            // Any tap counts as an edit. Without a bound activity label, the tap selects straight
            // away and is tracked with its 1-based position; with one, chooseLabel asks first.
            @Override
            public void onItemClick(View view, final int position) {
                // 标签已修改
                recordVideoInfo = true;
                // 没有绑定活动标签时直接选中
                if (TextUtils.isEmpty(activeId) || labelId == 0) {
                    labelAdapter.notifyIfAtSize(position);
                    // 统计标签的名称和位置
                    Map<String, String> labelMap = new HashMap<String, String>();
                    labelMap.put("位置", (position + 1) + "");
                    labelMap.put("标签名", labelAdapter.getItem(position).getName());
                    AnalyticsUtil.trackEventWithParams("videoinfo_label_click", labelMap);
                } else {
                    chooseLabel(position);
                }

            }

        });

        findViewById(R.id.view_upload_protocol_click_area)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsUtil.trackEvent("videoinfo_button_agreement_click");
                        ActiveDetailPageActivity
                                .enterActivity(getActivity(), UploadManager
                                        .getInstance()
                                        .getProtocolUrl());
                    }
                });

        // Without a local video there are no frames to pick from, so the album opens directly;
        // otherwise the user chooses between a frame and an album picture.
        coverEditView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(videoPath)) {
                    CameraUtil.pickFromAlbum(VideoInfoFragment.this);
                } else {
                    showCoverOptionsDialog();
                }
                AnalyticsUtil.trackEvent("videoinfo_button_change_cover_click");
            }
        });

        // When the activity demands the other source and no confirmation is pending, the switch
        // goes through confirmSourceChange; otherwise the layout and isOrigin update at once and
        // the one-shot confirmation flag is cleared.
        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                recordVideoInfo = true;
                sourceSelected = true;
                Map<String, String> typeMap = new HashMap<>();
                // Any check, including the programmatic ones from showActiveGame and
                // confirmSourceChange, runs this listener and marks a source as chosen.
                switch (checkedId) {
                    case R.id.rb_video_from_origin:
                        typeMap.put("type", "original");
                        AnalyticsUtil.trackEventWithParams("videoinfo_button_choose_type_click", typeMap);
                        // 活动要求转载时，切换为原创需要确认
                        if (!TextUtils.isEmpty(activeId) && activeOrigin == SOURCE_REPRINT &&
                                !sourceSwitchConfirmed) {
                            confirmSourceChange(true);
                        } else {
                            reprintDescLayout.setVisibility(View.GONE);
                            isOrigin = true;
                            sourceSwitchConfirmed = false;
                        }
                        break;
                    case R.id.rb_video_from_reprint:
                        typeMap.put("type", "repost");
                        AnalyticsUtil.trackEventWithParams("videoinfo_button_choose_type_click", typeMap);
                        if (!TextUtils.isEmpty(activeId) && activeOrigin == SOURCE_ORIGIN &&
                                !sourceSwitchConfirmed) {
                            confirmSourceChange(false);
                        } else {
                            reprintDescLayout.setVisibility(View.VISIBLE);
                            isOrigin = false;
                            sourceSwitchConfirmed = false;
                            // Posting waits until the newly visible layout has been measured, so
                            // fullScroll reaches the real bottom.
                            reprintDescLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        reprintSourceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsUtil.trackEvent("videoinfo_source_click");
                }
            }
        });
        reprintSourceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 是否进行了转载视频简介的编辑
                recordVideoInfo = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.view_recommend_click_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link opens only while the recommend text is visible, that is after a
                // successful rule response.
                if (recommendText.getVisibility() == View.VISIBLE) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), ruleProvider.getActivityLink());
                    AnalyticsUtil.trackEvent("videoinfo_h5_click");
                }
            }
        });

        activeEntryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Passes the current activityId so the picker can show it selected; the result
                // returns under REQUEST_CHOOSE_ACTIVE.
                VideoInfoActiveActivity.start(getActivity(), VideoInfoFragment.this, activeId, REQUEST_CHOOSE_ACTIVE);
                AnalyticsUtil.trackEvent("videoinfo_button_active_click");
            }
        });

        activeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the activity label removes the activity without asking for confirmation.
                clearActiveInfo();
                AnalyticsUtil.trackEvent("videoinfo_button_active_delete_click");
            }
        });

        // 视频预览
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens only when the local file still exists.
                if (!FileUtils.isFileExists(videoPath)) {
                    return;
                }
                VideoPlayerActivity.enterActivity(getContext(), videoPath, videoName, true);
                AnalyticsUtil.trackEvent("videoinfo_preview_click");
            }
        });

        // 标题红色感叹号的点击监听
        titleTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleWarning();
            }
        });

        // 上传协议勾选
        protocolCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is saved immediately, so the agreement carries over to the next
                // upload.
                protocolCheck.setSelected(!protocolCheck.isSelected());
                SharedPreferencesUtil.setAgreeVideoUploadProtocol(protocolCheck.isSelected());
            }
        });

        findViewById(R.id.view_plan_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward plan page needs a logged-in user, so a guest is sent to login first.
                if (!LoginManager.isLoggedIn()) {
                    accountManager.login2();
                    return;
                }
                // Nothing opens until the rule response has supplied a protocol URL.
                if (!TextUtils.isEmpty(ruleProvider.getProtocolUrl())) {
                    ActiveDetailPageActivity.enterActivity(getContext(), ruleProvider.getProtocolUrl());
                    AnalyticsUtil.trackEvent("videoinfo_button_jion_rewardplan_click");
                }
            }
        });

        // 视频保存到本地点击
        findViewById(R.id.view_save_video_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideoCheck.setSelected(!saveVideoCheck.isSelected());
                AnalyticsUtil.trackEvent("videoinfo_button_save_video_click");
            }
        });
    }

    @Override
    protected void loadData() {
        // The device id goes with the forbid check; the result is only read later in submitVideo.
        RequestParams params = new RequestParams();
        params.put("ypsafe", AppConfig.getDeviceId());
        forbidProvider.request("upload-isForbid.html", 0, params);
        ruleProvider.request("custom-uploadVideoRule.html", 0);
        // On republish the saved game's tabs are loaded so gameTabType can be preselected.
        if (isRepublish && gameId != 0) {
            loadGameTabs(gameId);
        }
    }

    /**
     * A republish with no edits closes at once. Otherwise a dialog asks: its cancel side deletes
     * any editor temp file and closes, and its confirm side keeps the user on the page.
     */
    public void handleBackPressed() {
        if (isRepublish && !recordVideoInfo && getActivity() != null) {
            getActivity().finish();
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "是否取消发布视频？", "不发了", "继续发布");
        confirmDialog.hideCloseButton();
        confirmDialog.setConfirmTextColor(R.color.m4399youpai_primary_color);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                // Runs before finish so the editor output is not left behind after a discard.
                deleteTempCover();
                activity.finish();
            }

            @Override
            public void onConfirm() {

            }
        });
        confirmDialog.show();
    }

    /**
     * Shows both cover options; the tag returned by the dialog is matched against the option
     * strings to launch the frame editor or the album.
     */
    public void showCoverOptionsDialog() {
        OperateCenterDialog operateCenterDialog = new OperateCenterDialog(getActivity(), "修改封面", coverOptions);
        operateCenterDialog.setListener(new OperateCenterDialog.OperateListener() {
            @Override
            public void onItemSelected(String tag) {
                Map<String, String> map = new HashMap<>();
                if (COVER_FROM_FRAME.equals(tag)) {
                    VideoCoverEditActivity.launch(VideoInfoFragment.this, videoPath, coverFrameTime,
                            VideoInfoFragment.REQUEST_EDIT_COVER);
                    map.put("type", "Intercept");

                } else if (COVER_FROM_ALBUM.equals(tag)) {
                    CameraUtil.pickFromAlbum(VideoInfoFragment.this);
                    map.put("type", "Photo");
                }
                // An unknown tag still sends the event, with an empty type map.
                AnalyticsUtil.trackEventWithParams("videoinfo_dialog_change_cover_click", map);
            }
        });
        operateCenterDialog.show();
    }

    /**
     * 切换视频来源前确认是否取消参与活动
     */
    private void confirmSourceChange(final boolean origin) {
        // 确认前先恢复之前的选中状态
        final RadioButton button1 = (RadioButton) sourceGroup.findViewById(R.id.rb_video_from_origin);
        // The click has already moved the group to the new button, so the previous one is checked
        // again while the dialog is open.
        final RadioButton button2 = (RadioButton) sourceGroup.findViewById(R.id.rb_video_from_reprint);
        if (origin) {
            button1.setChecked(false);
            button2.setChecked(true);
        } else {
            button2.setChecked(false);
            button1.setChecked(true);
        }
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Clearing the activity first means the check below takes the listener's direct
                // branch instead of asking again.
                clearActiveInfo();
                if (origin) {
                    sourceGroup.check(R.id.rb_video_from_origin);
                } else {
                    sourceGroup.check(R.id.rb_video_from_reprint);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Re-tapping the activity's own label, or a position with no item, does nothing; any other
     * label needs confirmation because it drops the activity.
     */
    private void chooseLabel(final int position) {
        Label label = labelAdapter.getItem(position);
        if (label == null || (label.getId() == labelId)) {
            return;
        }
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                clearActiveInfo();
                labelAdapter.notifyIfAtSize(position);
                // 统计标签的名称和位置
                Map<String, String> labelMap = new HashMap<String, String>();
                labelMap.put("位置", (position + 1) + "");
                labelMap.put("标签名", labelAdapter.getItem(position)
                        .getName());
                AnalyticsUtil.trackEventWithParams("videoinfo_label_click", labelMap);
            }
        });
        confirmDialog.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reports the event as handled only for IME_NULL, the action reported for an Enter key
        // press, so that key does nothing more; other editor actions keep their default handling.
        return actionId == EditorInfo.IME_NULL;
    }

    @Override
    public void onLengthOverLimit(int limitLength) {
        // limitLength comes from the EmojiEditText that hit its limit, so each field reports its
        // own maximum.
        ToastUtil.showToast(getActivity(), "字数不可超过" + limitLength + "字");
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Missing extras give 0 or null: a videoId of 0, a videoDuration of 0 (which fails the
        // 10-second check) and a videoSize of 0 (which is recomputed from the file).
        videoId = intent.getIntExtra("videoId", 0);
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        videoDuration = intent.getLongExtra("duration", 0L);
        videoSize = intent.getLongExtra("videoSize", 0L);
        channel = intent.getStringExtra("channel");
        activeBundle = intent.getBundleExtra("active");
        // The channel defaults to "renvania". Video names starting with "LYL" switch it to the other
        // channel value.
        if (channel == null) {
            channel = "renvania";
        }
        if (channel.equals("renvania")) {
            if (videoName != null && videoName.startsWith("LYL")) {
                channel = "luyalu";
            }
        }

        // Created early so the handlers can call login2 even before submitVideo replaces it.
        accountManager = new LoginManager(getActivity());

        isRepublish = intent.getBooleanExtra("isRepublish", false);
        if (isRepublish) {
            gameLogo = intent.getStringExtra("videoLogo");
            videoTitle = intent.getStringExtra("title");
            videoDescription = intent.getStringExtra("description");
            gameId = intent.getIntExtra("gameId", 0);
            gameName = intent.getStringExtra("gameName");
            gameType = intent.getIntExtra("gameType", 1);
            gameTabType = intent.getIntExtra("tabType", 0);
            // A missing source extra counts as original.
            isOrigin = intent.getIntExtra("source", SOURCE_ORIGIN) == SOURCE_ORIGIN;
            videoSourceRemark = intent.getStringExtra("sourceRemark");
            // The activity id arrives as an int; 0 means none and leaves activeId null.
            int videoActId = intent.getIntExtra("activeId", 0);
            if (videoActId != 0) {
                activeId = String.valueOf(videoActId);
            }
            activeTitle = intent.getStringExtra("activeTitle");
            coverPicPath = intent.getStringExtra("coverPic");
            coverOriPicPath = intent.getStringExtra("coverOriPic");
        }
        // The title includes the videoId, which is 0 for a new upload.
        setPageTitle("编辑上传视频[videoId=" + videoId + "]");
    }

    /**
     * A game in the activity's allowed list is applied at once. A game outside it needs
     * confirmation, which drops the activity before applying the game. With a null list nothing
     * changes.
     */
    private void applyGameFromIntent(final Intent data) {
        int id = data.getIntExtra("gameId", 0);
        if (activeGames != null) {
            for (int i = 0; i < activeGames.size(); i++) {
                if (activeGames.get(i)
                        .getId() == id) {
                    gameName = data.getStringExtra("gameLabel");
                    gameType = data.getIntExtra("gameType", 1);
                    gameId = data.getIntExtra("gameId", 0);
                    gameMenuItem.setContent(gameName);
                    loadGameTabs(gameId);
                    return;
                }
            }
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    clearActiveInfo();
                    gameName = data.getStringExtra("gameLabel");
                    gameType = data.getIntExtra("gameType", 1);
                    gameId = data.getIntExtra("gameId", 0);
                    gameMenuItem.setContent(gameName);
                    loadGameTabs(gameId);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * cancel(true) interrupts the hashing thread; a cancelled AsyncTask skips onPostExecute, so
     * nothing is queued.
     */
    private DialogInterface.OnCancelListener uploadCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (uploadTask != null && !uploadTask.isCancelled()) {
                uploadTask.cancel(true);
            }
        }
    };

    /**
     * Holds the running hash-and-queue task so the progress dialog's cancel can stop it.
     */
    private AsyncTask uploadTask;
    /**
     * Supplies the recommend text, reward-plan state and text, and the activity entry, plus the
     * links the click areas open.
     */
    private ActivityInfoProvider ruleProvider;
    private GenericDataProvider bindProvider;
}
