/*
 * Lets the user write text and publish one video, identified by the id from the intent, to a feed.
 * The video's cover, name and author are shown, along with a trimmed-length counter against a
 * 500-character limit. A warning line names the logged-in user's nickname and is rebuilt on a
 * "loginSuccess" event. The title bar's custom button checks login and length, then sends the
 * request through a GenericDataProvider. That provider's callback disables the button while the
 * request runs and reacts to the reply code. Back presses ask for confirmation while unsaved text
 * exists.
 */
package com.m4399.renvania.controllers.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.event.WebViewEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description 发布至游戏盒页面
 */
public class GameCenterShareFragment extends BaseFragment {
    /**视频ID**/
    private int videoId;
    /**视频名称**/
    private String videoName;
    /**视频封面**/
    private String picUrl;
    private EditText contentEditText;
    private ColourTextView wordCountView;
    private TextView warnView;
    /**带入的文字**/
    private String content;
    /**视频作者**/
    private String videoAuthor;

    /**
     * Sends the publish request. Its callback toggles the title bar button and handles the reply
     * codes.
     */
    private GenericDataProvider shareRequest;
    /**
     * Created in initIntentData. The publish button uses it to start login when the user is logged
     * out.
     */
    private LoginManager loginManager;

    private void updateWarnText(){
        if(LoginManager.isLoggedIn()){
            String name = "视频将分享到游戏盒账号【"+ SharedPreferencesUtil.getUserNick()+"】";

            SpannableString spannableString = new SpannableString(name);
            // Colors the characters at indices 6 to 8 (the end index 9 is exclusive) and
            // everything from index 11 to the end, which is the bracketed nickname. The indices
            // count into the fixed prefix text, so editing that text moves the colored ranges.
            spannableString .setSpan(new ForegroundColorSpan(0xFFFDB300), 6, 9, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString .setSpan(new ForegroundColorSpan(0xFFFDB300), 11, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            warnView.setText(spannableString);
        }else {
            String name = "视频将分享到游戏盒帐号下~";
            SpannableString spannableString = new SpannableString(name);
            // Uses the same 6-to-9 range as the logged-in text, because both messages share their
            // first nine characters.
            spannableString .setSpan(new ForegroundColorSpan(0xFFFDB300), 6, 9, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            warnView.setText(spannableString);
        }
    }
    @Override
    protected void initData() {
        shareRequest = new GenericDataProvider(ApiType.Dynamic);
        shareRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject httpResponse) {
                // The publish button, disabled in onBefore, is re-enabled on failure so the user
                // can try again.
                titleBar.setCustomTextViewEnable(true);
            }

            @Override
            public void onBefore() {
                titleBar.setCustomTextViewEnable(false);
                ToastUtil.showToast(RenvaNiaApplication.getContext(),"发布中");
            }

            @Override
            public void onSuccess() {
                titleBar.setCustomTextViewEnable(true);
                // Code 100 is success. Code 123 opens the unbind-auth dialog with the server's
                // message and result. Any other code shows the server's message as a toast.
                if (shareRequest.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "发布成功~");
                    EventBus.getDefault().post(new EventMessage("shareSuccess"));
                    EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    // If the fragment has left its activity, the events are still posted, but no
                    // analytics event is sent and nothing is finished.
                    if(getActivity()!=null){
                        HashMap<String, String> map = new HashMap<>();
                        map.put("用户UID", UserUtil.getUid());
                        AnalyticsUtil.trackEventWithParams("gamecentershare_share_success",map);
                        getActivity().finish();
                    }
                } else if(shareRequest.getCode() == 123){
                    UnbindAuthUtil.showUnbindAuthDialog(getActivity(),shareRequest.getMessage(),shareRequest.getResult());
                }else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), shareRequest.getMessage());
                }

            }
        });
    }

    @Override
    protected void initViews() {
        contentEditText = (EditText) getView().findViewById(R.id.et_content);
        ImageView videoImage = (ImageView) getView().findViewById(R.id.img_video);
        // This local TextView shadows the videoName field, so the field is read as this.videoName
        // below.
        TextView videoName = (TextView) getView().findViewById(R.id.tv_video_name);

        warnView = (TextView) getView().findViewById(R.id.tv_warn);
        wordCountView = (ColourTextView) getView().findViewById(R.id.tv_word_count);
        LinearLayout parentLayout = (LinearLayout) getView().findViewById(R.id.ll_share);
        TextView authorView = (TextView) getView().findViewById(R.id.tv_video_anchor);
        // Text passed in through the intent prefills the editor. A null or empty value leaves it
        // blank, so the hint shows.
        if(!StringUtil.isNullOrEmpty(content)){
            contentEditText.setText(content);
        }
        titleBar.setBackPressListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleBackPressed();
            }
        });
        authorView.setText("@"+videoAuthor);
        videoName.setText(this.videoName);
        ImageUtil.load(activity,picUrl,videoImage);
        updateWarnText();
        // Touching the page clears the editor's focus and hides the keyboard. The touch is
        // consumed only when hiding reports success; otherwise false lets it pass on.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity == null) {
                    return false;
                }
                InputMethodManager methodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                View currentFocus = activity.getCurrentFocus();
                if (methodManager != null && currentFocus != null) {
                    contentEditText.clearFocus();
                    return methodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                            0);
                }
                return false;
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the trimmed length, so leading and trailing spaces are not
                // counted. For example, 501 characters shows "501/500" with the number in the
                // warning color, matching the over-500 check on publish.
                String trimContent = contentEditText.getText().toString().trim();
                int length = trimContent.length();
                if(length == 0){
                    wordCountView.setText("0/500");
                }else if(length <= 500){
                    wordCountView.setText(length+"/500");
                }else{
                    wordCountView.setColourText(length + "/500",R.color.m4399youpai_warning_color, new String[]{""+length});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity(), contentEditText);
                String trimContent = contentEditText.getText().toString().trim();
                String hintString = contentEditText.getHint().toString();
                // Login is started when logged out, and validation and the request below do not
                // run.
                if(!LoginManager.isLoggedIn()){
                    loginManager.login2();
                    return;
                }
                // Empty text with no hint shows a toast, and text over 500 characters shows
                // another. When the text is empty but a hint exists, the hint itself is published
                // as the content.
                if(trimContent.length() == 0 && StringUtil.isNullOrEmpty(hintString)){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),getResources().getString(R.string.share_no_suggest));
                }else if(trimContent.length() > 500){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),getResources().getString(R.string.share_words_over));
                }else {
                    if(trimContent.length() == 0 && !StringUtil.isNullOrEmpty(hintString)){
                        shareToGameBox(hintString);
                    }else {
                        shareToGameBox(trimContent);
                    }
                }


            }
        });

    }

    public void handleBackPressed() {
        // Only non-blank text asks for confirmation before leaving. Blank text finishes the
        // activity at once.
        if(!StringUtil.isNullOrEmpty(contentEditText.getText().toString().trim())&&getActivity()!=null){
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    "是否退出当前编辑？","取消","退出");
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    getActivity().finish();
                }
            });
            confirmDialog.show();
        }else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the bus reaches this fragment only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_gamecenter_share, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getAction()) {
            // After login, the warning line is rebuilt so it shows the user's nickname.
            case "loginSuccess":
                updateWarnText();
                break;
            default:
                break;
        }
    }

    private void shareToGameBox(String content){
        RequestParams requestParams = new RequestParams();
        // The video id, the final text and the device id from AppConfig are sent as the request
        // parameters.
        requestParams.put("videoId",videoId);
        requestParams.put("content",content);
        requestParams.put("ypsafe", AppConfig.getDeviceId());
        shareRequest.request("share-toGameBoxFeed.html", 1,requestParams);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing videoId extra defaults to 0.
        videoId = intent.getIntExtra("videoId",0);
        videoName = intent.getStringExtra("videoName");
        picUrl = intent.getStringExtra("picURL");
        content = intent.getStringExtra("content");
        videoAuthor = intent.getStringExtra("videoAuthor");
        // Created here because the publish button's login step and nothing else in this fragment
        // need it.
        loginManager = new LoginManager(getActivity());
    }
}
