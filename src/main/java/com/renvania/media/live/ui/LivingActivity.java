/*
 * Hosts a running live broadcast. It starts and binds LiveService with the parameters and capture
 * data passed in by launchLiveActivity, then serves as that service's LiveCallback. Most callbacks
 * forward to livingFragment, and most public methods forward fragment actions to the service
 * behind a null check on the bound instance. Ending runs from startLive to the service's stopLive
 * and then onLiveStopped. onLiveStopped unbinds and stops the service, posts LiveEndEvent, and
 * opens LivingEndActivity in one of three modes chosen from the forbidden and startedByUser flags.
 */
package com.renvania.media.live.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.LiveService;
import com.renvania.media.live.callback.LiveCallback;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.event.LiveEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LivingActivity extends BaseActivity implements LiveCallback
{

    /**
     * Set in onServiceConnected and cleared by unbindLiveService or onServiceDisconnected; every
     * service call in this class checks it for null, because binding completes after initView
     * returns.
     */
    private LiveService liveService;

    private LiveParams liveParams;

    /**
     * Capture grant taken from the launching intent and handed unchanged to the service as the
     * "data" extra.
     */
    private Intent dataIntent;

    private static final String TAG = LivingActivity.class.getName();

    /**
     * forbidLive only records the ban. onLiveStopped reads it to pick the end screen.
     */
    private boolean forbidden = false;

    /**
     * Text from forbidLive, passed to the forbidden end screen.
     */
    private String forbiddenMessage;

    private LivingFragment livingFragment;

    /**
     * Set only by startLive. If it is still false when onLiveStopped runs, the end screen reports a
     * push error.
     */
    private boolean startedByUser = false;

    /**
     * Result of bindService; together with a non-null liveService it guards unbindLiveService.
     */
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The callback is registered before startLive, so events raised while the live starts
            // reach this activity.
            LiveService.LiveBinder binder = (LiveService.LiveBinder) service;
            liveService = binder.getService();
            liveService.setCallback(LivingActivity.this);
            liveService.startLive();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clears the callback so the lost service no longer calls into this activity.
            serviceBound = false;
            if (liveService != null) {
                liveService.setCallback(null);
            }
            liveService = null;
        }
    };

    private void bindLiveService()
    {
        // Start and bind use the same extras. startService keeps the service alive after unbinding
        // until onLiveStopped calls stopService.
        Intent intent = new Intent(this, LiveService.class);
        intent.putExtra("liveParams", liveParams);
        intent.putExtra("data", dataIntent);
        startService(intent);
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void unbindLiveService()
    {
        // Runs from both onLiveStopped and onDestroy; clearing serviceBound and liveService makes
        // the second call do nothing.
        if (liveService != null && serviceBound) {
            serviceBound = false;
            try {
                // Unbinding a connection that is no longer bound throws, so the failure is logged
                // and the callback and reference are still cleared.
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            liveService.setCallback(null);
            liveService = null;
        }
    }

    @Override
    public void anotherLogin()
    {
        if (livingFragment != null) {
            livingFragment.anotherLogin();
        }
    }

    @Override
    public void anotherLoginShow(final String str)
    {
        if (livingFragment != null) {
            livingFragment.anotherLoginShow(str);
        }
    }

    @Override
    public void joining()
    {
        if (livingFragment != null) {
            livingFragment.joining();
        }
    }

    @Override
    public void onLiveConnected()
    {
        if (livingFragment != null) {
            livingFragment.startTimer();
        }
    }

    @Override
    public void onError(String msg)
    {
        // A start error goes straight to finish, without the end screen or LiveEndEvent of
        // onLiveStopped; onDestroy then unbinds.
        LogUtil.e(TAG, "直播开启失败！！！");
        finish();
    }

    @Override
    public void onDisconnected()
    {
        if (livingFragment != null) {
            livingFragment.showChatInput();
        }
    }

    public void pauseRecording()
    {
        // The same call switches the mic either way; this method does not track which state
        // results.
        if (liveService != null)
            liveService.toggleMic();
    }


    @Override
    public void forbidLive(String msg)
    {
        forbidden = true;
        forbiddenMessage = msg;
    }

    public void resumeRecording()
    {
        if (liveService != null) {
            liveService.toggleSecretMode();
        }
    }

    /**
     * Set by startLive and onLiveStopped. While it is true, onPause skips retryJoin.
     */
    private boolean stopping = false;

    /**
     * Marks the end as user-initiated and asks the service to stopLive behind a progress dialog,
     * which onLiveStopped dismisses. With no service, only the flags change.
     */
    public void startLive()
    {
        // stopping is set before stopLive so that an onPause during the stop does not call
        // retryJoin.
        startedByUser = true;
        stopping = true;
        if (liveService != null) {
            // The dialog is created once and reused, and it is not shown a second time if this
            // runs again.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            liveService.stopLive();
        }
    }

    public void toggleBeauty()
    {
        if (liveService != null) {
            // Delegates only to the service's IM info fetch.
            liveService.fetchImInfo();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState)
    {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        livingFragment = new LivingFragment();
        setContentFragment(livingFragment);

        // Read before bindLiveService, which copies both into the service intent; an absent extra
        // reaches the service as null.
        liveParams = (LiveParams) getIntent().getSerializableExtra("liveParams");
        dataIntent = getIntent().getParcelableExtra("data");
        bindLiveService();

        ListenerUtil.onLogOutput(LivingActivity.class.getSimpleName() + " onCreate");
        ChatFaceManager.getInstance().initFace();
    }

    public void showRecordingState()
    {
        if (liveService != null) {

            // While the service reports previewing, only a toast appears and startRecording is not
            // called.
            if (liveService.isPreviewing()) {
                ToastUtil.showToast(this, "正在录制视频");
                return;
            }
            if (liveService.startRecording()) {
                ToastUtil.showToast(this, "开始录制视频");
            } else {
                ToastUtil.showToast(this, "启动录制失败");
            }
        }
    }

    @Override
    public void joinError()
    {
        if (livingFragment != null) {
            livingFragment.joinError();
        }
    }

    @Override
    public void joinSuccess()
    {
        if (livingFragment != null) {
            livingFragment.joinSuccess();
        }
    }

    public void showRecordResult()
    {
        if (liveService != null) {
            // Reports whether the stream is running at the moment of the call.
            if (liveService.isStreamRunning()) {
                ToastUtil.showToast(this, "录制成功");
            } else {
                ToastUtil.showToast(this, "录制失败");
            }
        }
    }

    @Override
    public void messageReceived(ChatMsg msg)
    {
        if (livingFragment != null) {
            livingFragment.messageReceived(msg);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back sends the whole task to the background instead of finishing, so the broadcast and
        // its service binding stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds before super.onDestroy; this does nothing if onLiveStopped has already unbound.
        unbindLiveService();
        super.onDestroy();
        ListenerUtil.onLogOutput(LivingActivity.class.getSimpleName() + " onDestroy");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen mid-broadcast asks the service to retry joining, but not once ending
        // has begun.
        if (liveService != null && !stopping) {
            liveService.retryJoin();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (liveService != null) {
            liveService.hideControls();
        }
    }

    public void showUserDialog(String memberInfo, String relationCode, String uuid)
    {
        if (livingFragment != null) {
            // Only memberInfo and relationCode are forwarded, with the last argument always false.
            livingFragment.forwardLiveEvent(memberInfo, relationCode, false);
        }
    }

    @Override
    public void updateSunshine(int progress)
    {
        if (livingFragment != null) {
            livingFragment.setSunshineProgress(progress);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing)
    {
        if (livingFragment != null) {
            livingFragment.setUserVisible(playing);
        }
    }

    public static void launchLiveActivity(Context context, LiveParams liveParams, Intent data)
    {
        Intent intent = new Intent(context, LivingActivity.class);
        intent.putExtra("liveParams", liveParams);
        // These keys must match the ones initView reads back.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private ProgressDialog progressDialog;

    @Override
    public void onLiveStopped()
    {
        // Dismisses the dialog shown by startLive, if there is one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set here as well because the service can report the stop without startLive having been
        // called.
        stopping = true;
        if (livingFragment != null) {
            livingFragment.stopTimer();
        }
        unbindLiveService();
        // Ends the started state, so the service can be destroyed now that it is unbound.
        stopService(new Intent(this, LiveService.class));
        EventBus.getDefault().post(new LiveEndEvent());
        // A ban takes precedence; otherwise a stop not requested through startLive is shown as a
        // push error. Example: forbidLive followed by startLive gives the forbidden screen.
        if (forbidden) {
            LivingEndActivity.startForbidden(this, liveParams, forbiddenMessage);
        } else if (!startedByUser) {
            LivingEndActivity.startWithPushError(this, liveParams);
        } else {
            LivingEndActivity.start(this, liveParams);
        }
        finish();
    }

    @Override
    public void onNoticeReceived(String memberInfo)
    {
        if (livingFragment != null) {
            livingFragment.setLivingInfo(memberInfo);
        }
    }

    @Override
    public void onMuteChanged(boolean mute)
    {
        if (livingFragment != null) {
            livingFragment.setSecretMode(mute);
        }
    }

    @Override
    public void onStatusChanged(int status)
    {
        if (livingFragment != null) {
            // The status value is shown as the member count.
            livingFragment.setMemberNum(status);
        }
    }

    @Override
    public void onShareInfoReceived(LiveShareInfo shareInfo)
    {
        if (livingFragment != null) {
            livingFragment.setShareInfo(shareInfo);
        }
    }

    @Override
    public void onLotteryDrawReceived(LotteryDrawMsg lotteryDrawMsg)
    {
        if (livingFragment != null) {
            livingFragment.updateLottery(lotteryDrawMsg);
        }
    }

    @Override
    public void onGuestsUpdated(ArrayList<LiveGuest> guests, int total, int newTaskTotal, int useTaskTotal, String contributionMsg, String completeCountMsg)
    {
        if (livingFragment != null) {
            livingFragment.updateRank(guests, total, newTaskTotal, useTaskTotal, contributionMsg, completeCountMsg);
        }
    }

    public void applyQuality(LiveQuality quality)
    {
        if (liveService != null) {
            // The chosen quality is applied as a bitrate change on the running service.
            liveService.changeBitrate(quality);
        }
    }
}
