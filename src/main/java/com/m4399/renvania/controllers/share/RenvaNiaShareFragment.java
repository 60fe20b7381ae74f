/*
 * Lets a logged-in user write a short post of up to 50 trimmed characters about a Video and send
 * it as a feed share. initViews reads the Video and the initial text that initIntentData stored,
 * so initIntentData has to run first. initData wires one reusable request whose callback toggles
 * the title bar send button and reports the result; on code 100 it broadcasts "shareSuccess" and
 * closes the host activity. Typing is filtered against characters outside an allowed set, and a
 * counter shows the length against 50. A preview shows the video's comment followed by a chain of
 * forwarded comments, each prefixed with a nick.
 */
package com.m4399.renvania.controllers.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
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
import com.m4399.renvania.entity.DynamicCommentItem;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.widget.ClickableLinkMovementMethod;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.event.WebViewEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RenvaNiaShareFragment extends BaseFragment {

    private ColourTextView wordCountView;
    private EditText contentEdit;
    private GenericDataProvider shareRequest;
    private TextView shareContentView;
    private Video video;
    private String initialContent;
    private LoginManager loginManager;
    /**
     * Drops the whole inserted chunk, not just the bad characters, by returning an empty string.
     * For example, pasting "a" followed by an emoji is three chars, two of them surrogates, so
     * nothing is inserted and a toast is shown.
     */
    private InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A character above 0xFFFF arrives as a surrogate pair, which is two chars, so the
            // two-char threshold still catches a single emoji. Single typed characters skip the
            // scan entirely.
            boolean hasMultipleChars = end - start >= 2;
            if (hasMultipleChars && containsEmoji(source.toString())) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "不支持输入Emoji表情符号");
                return "";
            }
            return source;
        }
    };

    @Override
    protected void initData() {
        // Reused for every send; onSuccess reads its code, message and result back after each
        // response.
        shareRequest = new GenericDataProvider(ApiType.Dynamic);
        shareRequest.setCallback(new ProviderCallback() {

            @Override
            public void onError(Throwable throwable, String errorMessage, ResponseStatus status, JSONObject response) {
                titleBar.setCustomTextViewEnable(true);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                // Disables the send button while a request is pending. Both onError and onSuccess
                // re-enable it.
                titleBar.setCustomTextViewEnable(false);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "发送中");
            }

            @Override
            public void onSuccess() {
                titleBar.setCustomTextViewEnable(true);
                // Code 100 means the post was accepted: "shareSuccess" goes out as both an
                // EventMessage and a WebViewEvent, and the host activity closes.
                // ShareBoardActivity.onEvent is one subscriber to the EventMessage.
                if (shareRequest.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), shareRequest.getMessage());
                    EventBus.getDefault().post(new EventMessage("shareSuccess"));
                    EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (shareRequest.getCode() == 123) {
                    UnbindAuthUtil.showUnbindAuthDialog(getActivity(), shareRequest.getMessage(), shareRequest.getResult());
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), shareRequest.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Uses getView(), so this runs only after onCreateView has inflated the layout.
        contentEdit = (EditText)getView().findViewById(R.id.et_content);
        ImageView imageView = (ImageView)getView().findViewById(R.id.img_video);
        TextView videoName = (TextView)getView().findViewById(R.id.tv_videoname);
        TextView userName = (TextView)getView().findViewById(R.id.tv_user_nick);
        wordCountView = (ColourTextView)getView().findViewById(R.id.tv_word_count);
        LinearLayout shareWraper = (LinearLayout)getView().findViewById(R.id.ll_share);
        shareContentView = (TextView)getView().findViewById(R.id.tv_share_content);

        // An empty or null initial text leaves the box empty, so the hint applies at send time.
        if (!StringUtil.isNullOrEmpty(initialContent)) {
            contentEdit.setText(initialContent);
        }

        titleBar.setBackPressListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("youpaishare_button_back_click");
                handleBackPressed();
            }
        });

        // Depends on video, its author and its picture URL having been set by initIntentData.
        videoName.setText(video.getVideoName());
        userName.setText("@" + video.getUserAuthor().getUserNick());
        ImageUtil.load(activity, video.getPictureURL(), imageView);

        // Only video types 0 and 2 fill the quoted preview; for other types the preview keeps its
        // layout state.
        if (video.getType() == 0 || video.getType() == 2) {
            setShareContent(video.getReviewComment(), video.getDynamicCommentList());
        }

        // Touching the wrapper clears focus from the edit box and hides the keyboard. The touch
        // counts as consumed only when hideSoftInputFromWindow reports it hid something.
        shareWraper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity == null) return false;
                InputMethodManager manager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (manager == null || currentFocus == null) return false;
                contentEdit.clearFocus();
                return manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        });

        // setFilters replaces every filter already on the EditText, so the 50 limit is enforced
        // only by the counter and the send check, not by input.
        contentEdit.setFilters(new InputFilter[] {
                emojiFilter
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed text to match the send check. For example, 50 characters shows
                // "50/50" normally, while 51 shows "51/50" with the "51" part drawn in the warning
                // colour.
                final String tag = "/50";
                int length = contentEdit.getText().toString().trim().length();
                if (length == 0) {
                    wordCountView.setText("0" + tag);
                } else if (length <= 50) {
                    wordCountView.setText(length + "/50");
                } else {
                    wordCountView.setColourText(length + tag,
                            R.color.m4399youpai_warning_color,
                            new String[]{
                                    length + ""
                            });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("youpaishare_button_send_click");
                KeyboardUtils.hideSoftInput(getActivity(), contentEdit);
                // Checks run in this order: login, then empty with no hint, then over 50, then
                // empty with a hint (which sends the hint text itself), and otherwise the typed
                // text. For example, 51 trimmed characters is refused even when a hint exists.
                String content = contentEdit.getText().toString().trim();
                String defaultContent = contentEdit.getHint().toString();
                if (!LoginManager.isLoggedIn()) {
                    loginManager.toLogin();
                } else if (content.length() == 0 && StringUtil.isNullOrEmpty(defaultContent)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "内容不能为空哦");
                } else if (content.length() > 50) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "字数不能超过50字哦");
                } else if (content.length() == 0 && !StringUtil.isNullOrEmpty(defaultContent)) {
                    sendShare(defaultContent);
                } else {
                    sendShare(content);
                }
            }
        });
    }

    /**
     * Asks for confirmation only when the trimmed text is non-empty and the fragment is attached.
     * Blank text closes at once.
     */
    public void handleBackPressed() {
        if (!StringUtil.isNullOrEmpty(contentEdit.getText().toString().trim()) && getActivity() != null) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), "是否退出当前编辑？", "取消", "退出");
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    getActivity().finish();
                }
            });
            dialog.show();
            return;
        }
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_renvania_share, container, false);
    }

    /**
     * Builds the form for video-shareFeed.html. feed_id is sent for every video type except 1, the
     * other fields come from the Video, its author and its game, and is_new_version is fixed at 1.
     * The response goes to the callback set in initData.
     */
    private void sendShare(String content) {
        RequestParams params = new RequestParams();
        if (video.getType() != 1) {
            params.put("feed_id", video.getDynimicId());
        }
        params.put("content", content);
        params.put("videoId", video.getId());
        params.put("uid", video.getUserAuthor().getId());
        params.put("video_logo", video.getPictureURL());
        params.put("game_name", video.getGame().getGameName());
        params.put("video_url", video.getVideoPath());
        params.put("is_new_version", 1);
        shareRequest.request("video-shareFeed.html", 1, params);
    }

    /**
     * Checks one char at a time, so a surrogate pair shows up as two failing halves. Any char
     * outside isValidChar's ranges, such as a control code below 0x20 other than tab, LF or CR,
     * also counts.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent paramIntent) {
        // Reads the keys written by RenvaNiaShareActivity.start.
        video = paramIntent.getBundleExtra("videoData").getParcelable("video");
        initialContent = paramIntent.getStringExtra("content");
        // Created with the host activity; the send button calls it when the user is not logged in.
        loginManager = new LoginManager(getActivity());
    }

    /**
     * 设置视频分享的内容
     */
    public void setShareContent(String content, ArrayList<DynamicCommentItem> dynamicCommentItems) {
        // There are three cases. With no text and a null list, the preview is hidden. With a null
        // list, the text is shown plain. With any list, even an empty one, the text is followed by
        // "//nick：content" for each comment. For example, text "A" plus one comment from nick "B"
        // saying "C" gives "A//B：C", with only "B：" coloured.
        if (StringUtil.isNullOrEmpty(content) && dynamicCommentItems == null) {
            shareContentView.setVisibility(View.GONE);
        } else if (dynamicCommentItems == null) {
            shareContentView.setText(content);
            shareContentView.setVisibility(View.VISIBLE);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(content == null ? "" : content);

            for (int i = 0; i < dynamicCommentItems.size(); i++) {
                builder.append("//");
                builder = appendComment(builder, dynamicCommentItems.get(i));
            }

            // Set so the nick spans are handled as clickable text; their onClick does nothing.
            shareContentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            shareContentView.setText(builder, TextView.BufferType.SPANNABLE);
            shareContentView.setVisibility(View.VISIBLE);
            // 超过三行时截断并以省略号结尾
            shareContentView.post(new Runnable() {
                @Override
                public void run() {
                    CharSequence text = shareContentView.getText();
                    if (shareContentView.getLineCount() < 3) {
                        return;
                    }
                    // getLineVisibleEnd(2) is the end offset of the third line. The text is cut
                    // three chars before it to leave room for "...". For example, with a 90-char
                    // text whose third line ends at 60, chars 0–56 plus "..." are shown.
                    int length = shareContentView.getLayout().getLineVisibleEnd(2);
                    if (text.length() > length) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(text.subSequence(0, length - 3)).append("...");
                        shareContentView.setText(builder);
                    }
                }
            });
        }
    }

    /**
     * Appends "nick：" under a span coloured 0xFF5D8BBD with no underline, then appends the comment
     * text unstyled. It returns the same builder, or a new one when given null, so the caller
     * reassigns its reference.
     */
    private SpannableStringBuilder appendComment(SpannableStringBuilder builder, DynamicCommentItem item) {
        if (builder == null) {
            builder = new SpannableStringBuilder();
        }
        int startIndex = builder.length();
        builder.append(item.getUserNick() + "：");
        int endIndex = builder.length();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) { }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF5D8BBD);
                ds.setUnderlineText(false);
            }
        };
        // Exclusive bounds stop the colour from spreading onto the comment text appended right
        // after.
        builder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(item.getContent());
        return builder;
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogates 0xD800–0xDFFF fail, and
     * since a char never exceeds 0xFFFF, characters above it only ever reach this check as
     * surrogate halves.
     */
    private boolean isValidChar(char character) {
        return (character == 0x0) ||
                (character == 0x9) ||
                (character == 0xA) ||
                (character == 0xD) ||
                ((character >= 0x20) && (character <= 0xD7FF)) ||
                ((character >= 0xE000) && (character <= 0xFFFD)) ||
                ((character >= 0x10000) && (character <= 0x10FFFF));
    }

}
