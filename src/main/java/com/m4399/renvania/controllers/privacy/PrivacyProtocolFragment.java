/*
 * Fills the privacy dialog with a title and HTML protocol text, turning each link into a tappable
 * span that opens the link in ActiveDetailPageActivity with the link text as the page title.
 * Cancel either starts MainActivity with EXTRA_EXIT_APP when enterMain is set, or finishes the
 * dialog and posts PrivacyEvent(0). Confirm runs ProtocolManager.confirmProtocol; on success, if
 * the activity is still alive, it finishes the dialog and posts PrivacyEvent(1). The confirming
 * flag is shared between the click handler and the request callback so that repeat confirm taps
 * are dropped while a request is in flight.
 */
package com.m4399.renvania.controllers.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.RequestResult;
import com.m4399.renvania.event.PrivacyEvent;
import com.m4399.renvania.manager.ProtocolManager;
import com.m4399.renvania.util.ActionUtil;
import com.renvania.framework.util.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PrivacyProtocolFragment extends BaseFragment {

    /**
     * Extra put on the MainActivity intent when the user declines while enterMain is set.
     */
    public static final String EXTRA_EXIT_APP = "exit_app";

    private TextView titleView;
    private TextView protocolView;
    private Button cancelButton;
    private Button confirmButton;
    private String title;
    private String protocol;

    /**
     * Defaults to true when the launching intent lacks the extra.
     */
    private boolean enterMain;

    /**
     * Set in onBefore and cleared on both success and failure, so a failed confirmation can be
     * retried.
     */
    private boolean confirming = false;

    /**
     * Parses the HTML and swaps every URLSpan for a custom ClickableSpan; for example, <a
     * href="u">Policy</a> becomes the text Policy, styled, and tapping it opens u with the title
     * Policy.
     */
    private CharSequence buildProtocolText(String labels) {
        Spanned spanned = Html.fromHtml(labels);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            replaceLinkSpan(spannableStringBuilder, urlSpan);
        }
        return spannableStringBuilder;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        protocolView = (TextView) findViewById(R.id.tv_privacy_protocol);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
        // highlight keeps a coloured block from appearing behind a tapped link.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        titleView.setText(title);

        // With empty or missing protocol text, the view keeps the text from its layout.
        if (!TextUtils.isEmpty(protocol)) {
            protocolView.setText(buildProtocolText(protocol));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When enterMain is true, MainActivity is started with the exit flag and this
                // dialog is not finished here; when it is false, the dialog closes and subscribers
                // get PrivacyEvent(0).
                if (enterMain) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra(EXTRA_EXIT_APP, true);
                    startActivity(intent);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    EventBus.getDefault().post(new PrivacyEvent(0));
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (confirming) {
                    return;
                }

                ActionUtil.onPrivacyConfirm();

                //确认是否同意隐私条例
                ProtocolManager.getInstance().confirmProtocol(new DataCallback() {
                    @Override
                    public void onBefore() {
                        confirming = true;
                    }

                    @Override
                    public void onFailure(Throwable e, String info, RequestResult result, JSONObject data) {
                        confirming = false;
                    }

                    @Override
                    public void onSuccess() {
                        confirming = false;
                        // The dialog may be gone by the time the response arrives; in that case
                        // neither finish nor the event is sent.
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        getActivity().finish();
                        EventBus.getDefault().post(new PrivacyEvent(1));
                    }
                });
            }
        });
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        this.title = intent.getStringExtra("title");
        this.protocol = intent.getStringExtra("protocol");
        this.enterMain = intent.getBooleanExtra("enterMain", true);
    }

    /**
     * Start, end and flags are read before removeSpan, because a detached span reports -1
     * positions; the new span covers the same range with the same flags.
     */
    private void replaceLinkSpan(SpannableStringBuilder builder, final URLSpan urlSpan) {
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        final String text = builder.subSequence(start, end).toString();
        final String url = urlSpan.getURL();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A link with an empty URL keeps its styling but does nothing when tapped.
                if (!TextUtils.isEmpty(url)) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), url, text);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link colour with a fixed ARGB value and removes the
                // underline.
                ds.setColor(0xfffdb300);
                ds.setUnderlineText(false);
            }
        };

        builder.removeSpan(urlSpan);
        builder.setSpan(clickableSpan, start, end, flags);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_privacy_protocol_dialog, container, false);
    }
}
