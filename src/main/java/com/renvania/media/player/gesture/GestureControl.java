/*
 * Turns touches on one view into media controls. A horizontal drag measures a seek offset. A
 * vertical drag changes music volume on the right half of the screen and brightness on the left
 * half. Taps are passed on to the listener. onTouch sends every event to a GestureDetector whose
 * callback does the work, and on release or cancel it clears the gesture flags, hides both popups
 * and resets the offset. The flags volumeGesture, brightnessGesture and horizontalScrolling hold
 * one drag to one kind of control until that reset. Volume and brightness share currentProgress as
 * the 0–100 base read when their popup first shows.
 */
package com.renvania.media.player.gesture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvania.media.library.util.LogUtil;
import com.renvania.media.library.util.ScreenBrightnessManager;
import com.renvania.media.library.widget.CommonDialog;
import com.renvania.media.player.util.ScreenUtils;
import com.renvania.media.player.widget.GestureBrightnessPopWindow;
import com.renvania.media.player.widget.GestureVolumePopWindow;

/**
 * 手势对视频的控制：音量、亮度、进度.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GestureControl implements View.OnTouchListener {

    /*********
     * 说明：
     * 上下滑动调节时，以屏幕高度对应500为基数计算偏移。
     *********/

    public static final int GESTURE_CONTROL_DOWN = 5010;        //手势情况：控制中
    public static final int GESTURE_CONTROL_SEEK = 5011;        //手势情况：进度调整
    public static final int GESTURE_CONTROL_UP = 5012;          //手势情况：手势起放
    public static final int GESTURE_CONTROL_USE = 5013;         //手势情况：手势使用

    public static final String GESTURE_CONTROL_SEEK_GAP = "gesture_control_seek_gap";//滑动偏移

    /**
     * Request code used when the permission dialog opens the write-settings screen, so the host
     * Activity can match the result in onActivityResult.
     */
    public static final int REQUEST_PERMISSION_SETTING = 2;    //权限设置页请求码

    //上下文
    public Context context;

    /*********
     * 手势构建
     * 服务于界面、滑动、事件的监听
     *********/

    private GestureDetector gestureDetector;//手势检测
    /**
     * Touches on this view are handled here; its width scales the seek offset, both popups are
     * centered over it, and hideVolumeTask is posted on it.
     */
    public View view;                   //视图—对应于手势针对到视图中
    private AudioManager audioManager;  //音频管理
    private CommonDialog permissionDialog;

    /************
     *  手势应用
     ************/

    private boolean seekable = true;//是否允许滑动进度
    /**
     * When false, onScroll ignores every drag, while taps still reach the listener.
     */
    private boolean scrollEnabled = true; //是否允许使用视频控制功能
    /**
     * Horizontal drag distance from touch-down in thousandths of the view width, positive to the
     * right; -1 means no seek, and ACTION_UP treats a magnitude above 10 (over 1% of the width) as
     * a used gesture.
     */
    private long seekOffset = -1; //滑动偏移量
    /**
     * Set by a horizontal drag; while true, vertical scroll events are swallowed until the touch
     * ends.
     */
    private boolean horizontalScrolling = false;    //当前是否在水平滑动中
    /**
     * While this or brightnessGesture is true, horizontal movement is swallowed instead of
     * seeking.
     */
    private boolean volumeGesture = false;//手势控制：音量
    private boolean brightnessGesture = false;//手势控制：亮度
    /**
     * Percent base (0–100) for volume or brightness, read once when its popup shows; scroll deltas
     * are measured from touch-down, so they are added to this fixed base rather than accumulated.
     */
    private int currentProgress = 0;//当前值

    /*****************
     *  UI提示应用
     *****************/
    private GestureBrightnessPopWindow brightnessPopWindow;//亮度弹出
    private GestureVolumePopWindow volumePopWindow;//声音弹出层

    //手势回调监听
    private GestureListener gestureListener;

    /**
     * 滑动监听
     */
    private final GestureDetector.OnGestureListener gestureCallback = new GestureDetector.OnGestureListener() {
        // downY is the touch-down point that vertical deltas are measured from.
        private float downX, downY, currentY;

        // Returning true makes onTouch return true for ACTION_DOWN, which keeps the view receiving
        // the rest of the gesture so scrolls can be detected.
        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //点击监听
            if (gestureListener != null) {
                gestureListener.onClick(e);
            }
            return false;
        }

        // lastMotionEvent is the gesture's down event, so offsets are totals since touch-down; the
        // larger axis of this step picks seek or volume/brightness. Returns true where the event
        // is consumed by volume, by a locked drag or by a missing volume permission.
        @Override
        public boolean onScroll(MotionEvent lastMotionEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY) {
            if (!scrollEnabled) {
                return false;
            }
            if (lastMotionEvent == null || currentMotionEvent == null) {
                return false;
            }
            if (Math.abs(distanceX) > Math.abs(distanceY)) {//左右滑动
                //判定
                if (!volumeGesture && !brightnessGesture && seekable ) {//非音量、亮度控制
                    horizontalScrolling = true;
                    // Example: on a 1080 px wide view, dragging 540 px right gives 540*1000/1080 =
                    // 500.
                    seekOffset = (long) ((currentMotionEvent.getX() - lastMotionEvent.getX()) * 1000 / view.getWidth());
                } else {
                    return true;
                }
            } else {//上下滑动
                if (horizontalScrolling) {
                    return true;
                }
                currentY = currentMotionEvent.getY();//当前点
                // The cast applies only to the difference, and the full screen height maps to 500
                // units, upward being positive: on a 1920 px screen a 384 px upward drag gives
                // 384*500/1920 = 100, the whole 0–100 range.
                int delta = (int) (downY - currentY)*500 / ScreenUtils.getHeight(context);

                // The side is chosen from the down event's X, so the control does not switch when
                // the finger crosses the middle.
                if (ScreenUtils.isInRight(context, (int) lastMotionEvent.getX())) {//右半边屏幕－声音
                    // Without permission the dialog is shown and the event is consumed with no
                    // volume change.
                    if(!canWriteSettings(context)){
                        return true;
                    }
                    changeVolume(false,delta);
                    return true;
                } else{
                    if(ScreenUtils.isInLeft(context,(int)lastMotionEvent.getX())){//左半边屏幕－亮度
                        if(!canWriteSettings(context)){
                            return false;
                        }
                        brightnessGesture = true;
                        // Only the first scroll of a drag, while the popup is hidden, reads the
                        // brightness and notifies the listener.
                        if(!brightnessPopWindow.isShowing()){
                            //显示
                            brightnessPopWindow.showPopWindow(view);
                            //亮度
                            int brightness = getScreenBrightness((Activity) context);
                            // Converts 0–255 to a rounded percent: 128 gives (12800+127)/255 = 50.
                            currentProgress = (brightness * 100 + 127) / 255;
                            brightnessPopWindow.setProgress(currentProgress);
                            // Writing the read value back stops automatic brightness and caches it
                            // in brightnessValue before any change.
                            setScreenBrightness((Activity)context,brightness);
                            if(gestureListener != null){
                                gestureListener.onGestureUse();
                            }
                        }
                        int value = currentProgress + delta;
                        value = value > 100 ? 100 : (value < 0 ? 0 : value);
                        // Clamped to 0–100 and scaled back to 0–255; 50 becomes 50*255/100 = 127.
                        setScreenBrightness((Activity)context,value*255/100);
                        brightnessPopWindow.setProgress(value);
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    };

    /**
     * A null view gets no touch listener. Brightness and the permission dialog cast the context to
     * Activity, so those paths need an Activity.
     */
    public GestureControl(Context context, View view) {
        this.context = context;
        this.view = view;
        init();
    }

    /**
     *  初始化
     */
    private void init() {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.gestureDetector = new GestureDetector(context, gestureCallback);
        if (this.view != null) {
            this.view.setOnTouchListener(this);
        }
        initPopWindows();
    }

    /**
     *  弹出层
     */
    private void initPopWindows(){
        volumePopWindow = new GestureVolumePopWindow(context);
        brightnessPopWindow = new GestureBrightnessPopWindow(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Only a horizontal drag beyond 10 thousandths of the width counts as a used seek;
                // the reset value -1 has magnitude 1 and does not.
                if (Math.abs(seekOffset) > 10 ) {
                    if (gestureListener != null) {
                        gestureListener.onGestureUse();
                    }
                }
            // ACTION_UP has no break and falls through, so a release also runs this cleanup.
            case MotionEvent.ACTION_CANCEL:
                brightnessGesture = false;
                volumeGesture = false;
                horizontalScrolling = false;
                //弹出层
                volumePopWindow.dismiss();
                brightnessPopWindow.dismiss();
                seekOffset = -1;
                break;
            default:
                break;
        }
        // Cleanup runs before the detector sees the up event, and the detector's result becomes
        // this listener's result.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * 权限判断，6.0以上才需要
     */
    public boolean canWriteSettings(final Context context) {
        // Settings.System.canWrite exists only from Android 6.0; earlier versions return true
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite =  Settings.System.canWrite(context);
            if(!canWrite ){
                //弹出提示
                if(permissionDialog == null){
                    // Built once and reused; setCancelable(false) keeps back presses and outside
                    // touches from closing it.
                    permissionDialog = new CommonDialog(context,
                            "前往设置，开启[修改系统设置]权限，以确保应用的正常使用",
                            "以后再说","去设置");
                    permissionDialog.setCancelable(false);
                    permissionDialog.setDialogCallback(new CommonDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package URI opens the write-settings page for this app; the
                            // result returns to the Activity with REQUEST_PERMISSION_SETTING.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            ((Activity)context).startActivityForResult(intent,REQUEST_PERMISSION_SETTING);
                        }
                    });
                }
                if(!permissionDialog.isShowing()){
                    permissionDialog.show();
                }
                // Returns false while the dialog is up, so callers skip the change for this event.
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * 音量调节
     * @param autoHide 是否结束本次调节：重置基数并延时隐藏弹窗
     * @param distanceY 偏移量
     */
    public void changeVolume(boolean autoHide,int distanceY) {
        // The gesture path passes autoHide false with a delta from touch-down, so currentProgress
        // stays the base for the whole drag and onTouch hides the popup. With autoHide true, the
        // result becomes the new base and the popup hides 2 s after the last call.
        volumeGesture = true;
        if(!volumePopWindow.isShowing()){
            //显示
            volumePopWindow.showPopWindow(view,autoHide);
            currentProgress = getVolume();
            if(gestureListener != null){
                gestureListener.onGestureUse();
            }
        }

        // Example: base 40 plus delta 100 gives 140, clamped to 100.
        int value = currentProgress + distanceY;
        value = value > 100 ? 100 : (value < 0 ? 0 : value);
        setVolume(value);
        //进度更新
        volumePopWindow.setProgress(value);

        //拖动结束时，重置基数值
        if(autoHide){
            currentProgress = value;
            // Removing the pending task first restarts the 2 s delay on each call instead of
            // stacking hides.
            view.removeCallbacks(hideVolumeTask);
            view.postDelayed(hideVolumeTask,2000);
        }
    }

    //声音窗口关闭任务
    Runnable hideVolumeTask = new Runnable() {
        @Override
        public void run() {
            // Clearing volumeGesture lets horizontal seeking work again after an autoHide change;
            // dismiss failures are logged, not thrown.
            volumeGesture = false;
            try{
                if(volumePopWindow != null && volumePopWindow.isShowing() ){
                    volumePopWindow.dismiss(true);
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e( "GestureControl","VolumePopWindow关闭异常");
            }
        }
    };

    /**
     * 释放控制
     */
    private void releasePopWindow() {
        if (this.view != null) {
            // The queued hide is removed so it does not run after the popup is released.
            this.view.removeCallbacks(hideVolumeTask);
            volumePopWindow.dismiss(true);
            volumePopWindow = null;
        }
    }

    /**
     * 设置声音： 0 ~ 100
     */
    public void setVolume(int volume) {
        // Values outside 0–100 are ignored. The percent maps down to a stream step: 47 with 15
        // steps gives 47*15/100 = 7. Flag 0 shows no system volume UI.
        if (audioManager != null && volume >=0 && volume <= 100) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * maxVolume / 100, 0);
        }
    }

    /**
     * 记录最近一次设置的亮度值，-1表示未设置
     */
    private int brightnessValue = -1;
    // 设置亮度：值域0~255
    public void setScreenBrightness(Activity activity,int brightness ){
        // Caching first makes getScreenBrightness return this value from now on instead of
        // querying ScreenBrightnessManager.
        brightnessValue = brightness;
        if(ScreenBrightnessManager.isAutoBrightness(activity)){
            ScreenBrightnessManager.stopAutoBrightness(activity);
        }
        ScreenBrightnessManager.setScreenBrightness(activity,brightness);
        ScreenBrightnessManager.saveScreenBrightness(activity,brightness);
    }
    // 获得亮度：优先返回最近设置的值
    public int getScreenBrightness(Activity activity){
        return brightnessValue != -1 ? brightnessValue
                : ScreenBrightnessManager.getScreenBrightness(activity);
    }

    /**
     * 获取当前系统声音大小
     * @return  值域0~100
     */
    public int getVolume() {
        // After release() clears audioManager, this returns 0.
        if (audioManager == null) {
            return 0;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The percentage is rounded up: 7 of 15 steps reads back as 47, so a set then get keeps
        // the same step.
        volume = (volume * 100 + maxVolume - 1) / maxVolume;
        return volume;
    }

    public boolean isSeekable() {
        return seekable;
    }

    /**
     * When false, horizontal drags no longer set seekOffset, so ACTION_UP reports no seek;
     * vertical controls keep working.
     */
    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    /**
     * 释放资源
     */
    public void release(){
        // Nulling audioManager makes setVolume do nothing and getVolume return 0; the volume popup
        // is then released.
        if(audioManager != null){
            audioManager = null;
        }
        releasePopWindow();
    }

    /**
     * 手势事件回调
     */
    public interface GestureListener{
        /**
         *  监听：手势调节声音、亮度、进度
         */
        void onGestureUse();

        /**
         *  点击回调监听
         */
        void onClick(MotionEvent e);

    }

    /**
     * May be null; every callback site checks before calling.
     */
    public void setGestureListener(GestureListener gestureListener){
        this.gestureListener = gestureListener;
    }
}
