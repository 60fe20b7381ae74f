/*
 * Modal privacy-consent dialog with two steps: the protocol text first, then a confirmation prompt
 * after the first cancel press. Its texts come either from the constructor or, when no privacy
 * text was given, from two bundled asset files read off the main thread and from a server request;
 * server text takes precedence over asset text. Agreeing stores the consent in shared preferences,
 * sends a flag-one request through the dynamic provider and dismisses the dialog. HTML links in
 * both texts are rewritten so that taps open WebViewActivity.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.CustomProtocolDataProvider;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.media.im.ui.active.WebViewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PrivacyProtocolDialog extends Dialog {
    /**
     * Kept from the constructor's context so that loadProtocolFromAssets can read the asset files
     * on an IO thread.
     */
    private AssetManager assets;

    private GenericDataProvider dynamicProvider;
    private CustomProtocolDataProvider protocolProvider;

    private TextView titleView;
    private TextView privacyView;
    private TextView confirmInfoView;
    private TextView cancelView;
    private Button confirmView;

    /**
     * True while either provider has a request in flight; the confirm button ignores clicks during
     * that time.
     */
    private boolean loading = false;
    /**
     * Set on the first cancel press. Once true, cancel dismisses the dialog and server results no
     * longer rewrite the texts.
     */
    private boolean secondStep = false;
    /**
     * Becomes true only through the confirm button or a successful dynamic request; closing
     * through the second cancel press leaves it false.
     */
    private boolean agreed = false;

    private String titleText;
    private String privacyText;
    private String confirmText;
    /**
     * These flags mark that server text has already replaced a field, so a later asset result does
     * not overwrite it. If the asset result arrives first, the server text still overwrites it.
     */
    private boolean serverPrivacyText = false;
    private boolean serverConfirmText = false;

    public PrivacyProtocolDialog(Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        // Both constructors bind the views here, so every view field is set before onCreate wires
        // the listeners.
        initViews(context);
    }

    public PrivacyProtocolDialog(Context context,
                                 String titleText,
                                 String privacyText,
                                 String confirmText) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.titleText = titleText;
        this.privacyText = privacyText;
        this.confirmText = confirmText;

        initViews(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed width of 320 dp converted to pixels for the current density; the height
            // follows the content.
            lp.width = DensityUtil.dip2px(getContext(), 320.0F);
            getWindow().setAttributes(lp);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press does not close the dialog: it switches to the confirmation step,
                // hides the protocol text, shows the confirm info and relabels both buttons.
                if (!secondStep) {
                    secondStep = true;

                    titleView.setText("温馨提示");
                    cancelView.setText("残忍退出");
                    confirmView.setText("同意并使用");
                    privacyView.setVisibility(View.GONE);
                    confirmInfoView.setVisibility(View.VISIBLE);
                } else {
                    // The second press closes the dialog without setting agreed.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is in flight, which includes the initial protocol request started in
                // onCreate, so confirm is blocked until it finishes.
                if (loading) {
                    return;
                }
                // Consent is stored before the request is sent, so it persists even if the
                // flag-one request later fails.
                SharedPreferencesUtil.setAgreePrivacyProtocol();

                dynamicProvider.request(CustomProtocolDataProvider.getCustomProtocolPath(), 0,
                        CustomProtocolDataProvider.paramsWithFlagOne());

                // The dialog is marked agreed and dismissed at once rather than after the request;
                // when the dynamic callback later succeeds, isShowing is false and it does nothing
                // more.
                agreed = true;
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // The providers must exist before the branch below sends the protocol request.
        initDataProviders();

        // With no privacy text from the constructor, the assets and the server are both queried,
        // and each fills whatever the other has not claimed. Caller-supplied texts are shown
        // directly and no request is made.
        if (TextUtils.isEmpty(privacyText)) {
            loadProtocolFromAssets();
            protocolProvider.request(CustomProtocolDataProvider.getCustomProtocolPath(), 0,
                    CustomProtocolDataProvider.paramsWithFlagZero());
        } else {
            titleView.setText(titleText);
            privacyView.setText(toHtmlText(privacyText));
            confirmInfoView.setText(toHtmlText(confirmText));
        }
    }

    private void initDataProviders() {
        protocolProvider = new CustomProtocolDataProvider();
        // onBefore and the two outcome methods toggle the shared loading flag around each request.
        protocolProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String msg, ResponseStatus responseStatus,
                                JSONObject responseJSON) {
                loading = false;
            }

            @Override
            public void onBefore() {
                loading = true;
            }

            @Override
            public void onSuccess() {
                loading = false;

                // Server data is ignored once the user has reached the confirmation step, so the
                // text on screen does not change under them.
                if (protocolProvider.hasData() && !secondStep) {
                    // The title field is replaced even by an empty name, but the view is updated
                    // only when the name is non-empty, so the layout's title stays in that case.
                    titleText = protocolProvider.getName();

                    // An empty server field leaves the current text, from assets or the
                    // constructor, in place. A non-empty one sets its server flag so that the
                    // asset result cannot override it.
                    if (!TextUtils.isEmpty(protocolProvider.getDescription())) {
                        privacyText = protocolProvider.getDescription();
                        serverPrivacyText = true;
                    }
                    if (!TextUtils.isEmpty(protocolProvider.getTip())) {
                        confirmText = protocolProvider.getTip();
                        serverConfirmText = true;
                    }

                    if (!TextUtils.isEmpty(titleText)) {
                        titleView.setText(protocolProvider.getName());
                    }
                    if (!TextUtils.isEmpty(privacyText)) {
                        privacyView.setText(toHtmlText(privacyText));
                    }
                    if (!TextUtils.isEmpty(confirmText)) {
                        confirmInfoView.setText(toHtmlText(confirmText));
                    }
                }
            }
        });

        dynamicProvider = new GenericDataProvider(ApiType.Dynamic);
        dynamicProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String msg, ResponseStatus responseStatus,
                                JSONObject responseJSON) {
                loading = false;
            }

            @Override
            public void onBefore() {
                loading = true;
            }

            @Override
            public void onSuccess() {
                // Success repeats the confirm button's effect; if the button has already dismissed
                // the dialog, isShowing is false and only the flags change.
                loading = false;

                agreed = true;
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Reads the tips and content assets on an IO thread and delivers both as one array {tips,
     * content} on the main thread, which is the only place the views are touched.
     */
    private void loadProtocolFromAssets() {
        Observable
                .create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> observableEmitter) throws Exception {
                        InputStream in = null;
                        BufferedReader reader = null;
                        // Stays null if the tips asset cannot be read; the content read still
                        // runs, and onNext then keeps the existing confirmText.
                        String tips = null;

                        try {
                            in = assets.open("renvania_privacy_protocol_tips.txt");
                            reader = new BufferedReader(new InputStreamReader(in));
                            StringBuilder sb = new StringBuilder();
                            String str = null;
                            // readLine strips line breaks and they are not added back, so lines
                            // join with no separator: lines "a" and "b" become "ab".
                            while ((str = reader.readLine()) != null) {
                                sb.append(str);
                            }
                            // This is kept local here and applied in onNext on the main
                            // thread.
                            tips = sb.toString();
                        } catch (Exception e) {
                        } finally {
                            if (reader != null) {
                                reader.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        }

                        // A failure here skips onNext entirely, so neither view is updated, but
                        // onComplete still runs from finally.
                        try {
                            in = assets.open("renvania_privacy_protocol_content.txt");
                            reader = new BufferedReader(new InputStreamReader(in));
                            StringBuilder sb = new StringBuilder();
                            String str = null;
                            while ((str = reader.readLine()) != null) {
                                sb.append(str);
                            }
                            observableEmitter.onNext(new String[]{tips, sb.toString()});
                        } catch (Exception e) {
                        } finally {
                            if (reader != null) {
                                reader.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            observableEmitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(String[] s) {
                        // Server text wins: asset content is applied only when no non-empty server
                        // description has arrived first.
                        if (!serverPrivacyText) {
                            privacyText = s[1];
                        }
                        if (!serverConfirmText && s[0] != null) {
                            confirmText = s[0];
                        }
                        // Both views are refreshed from the fields, which may already hold server
                        // text.
                        privacyView.setText(toHtmlText(privacyText));
                        confirmInfoView.setText(toHtmlText(confirmText));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * False until confirm is pressed or the agree request succeeds.
     */
    public boolean isAgreed() {
        return agreed;
    }

    private void initViews(Context context) {
        setContentView(R.layout.m4399_widget_privacy_protocol_dialog);
        // The back key and outside touches cannot close the dialog; only the two buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        assets = context.getResources().getAssets();

        titleView = (TextView) findViewById(R.id.tv_title);
        privacyView = (TextView) findViewById(R.id.tv_privacy_protocol);
        confirmInfoView = (TextView) findViewById(R.id.tv_confirm_info);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        confirmView = (Button) findViewById(R.id.btn_confirm);

        // LinkMovementMethod lets the ClickableSpans built by toHtmlText receive taps, and the
        // transparent highlight hides the press color.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        confirmInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmInfoView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Parses the HTML, then swaps every URLSpan for a custom ClickableSpan over the same range, so
     * links open in WebViewActivity instead of through the default URL handling.
     */
    private CharSequence toHtmlText(String source) {
        Spanned span = Html.fromHtml(source);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(span);
        URLSpan[] urlSpans = stringBuilder.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            linkifySpan(stringBuilder, urlSpan);
        }
        return stringBuilder;
    }

    private void linkifySpan(SpannableStringBuilder spannable, URLSpan urlSpan) {
        int start = spannable.getSpanStart(urlSpan);
        int end = spannable.getSpanEnd(urlSpan);
        int flags = spannable.getSpanFlags(urlSpan);
        // The link text and URL are captured now because the URLSpan is removed below; the text is
        // passed to WebViewActivity along with the URL.
        String text = spannable.subSequence(start, end).toString();
        String url = urlSpan.getURL();
        ClickableSpan span = new ClickableSpan() {
            long lastClickTime;

            @Override
            public void onClick(@NonNull View widget) {
                // every click restarts the one-second window
                long previousMS = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first click always passes. For example, clicks
                // at t and t+600 ms drop the second, and a third at t+1300 ms is dropped too,
                // since it comes only 700 ms after the second.
                if (lastClickTime - previousMS < 1000) return;

                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.startActivity(widget.getContext(), text, url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Fixed opaque link color, with the underline removed.
                ds.setColor(0xFFFDB300);
                ds.setUnderlineText(false);
            }
        };
        // The same start, end and flags are reused so the new span covers exactly the range of the
        // old one.
        spannable.removeSpan(urlSpan);
        spannable.setSpan(span, start, end, flags);
    }
}
