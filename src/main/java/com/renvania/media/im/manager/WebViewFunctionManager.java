/*
 * Bridges requests from a web page to native dialogs and reports the results back to JavaScript.
 * invoke() turns a method name and an argument into a call string and posts it as a WebViewEvent
 * on the default EventBus. showDialog and showUserDialog switch to the main thread before touching
 * any UI, and their Uri overloads read the arguments from query parameters. Each dialog button
 * reports its click twice: through BaseJsInterface.invoke and through invoke(), passing the dialog
 * type and the button as two quoted arguments.
 */
package com.renvania.media.im.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.widget.CommonImageDialog;
import com.renvania.media.im.widget.CommonWebViewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 与JS交互的管理类，通过WebViewEvent回调JS
 */
public class WebViewFunctionManager {

    public static void invoke(String methodName, Object params) {
        // Builds "name(params)" by string concatenation, so invoke("setDialogClick", "'1','0'")
        // posts WebViewEvent("callback", "setDialogClick('1','0')"). A null params becomes the
        // text null, and an empty or null name posts nothing.
        if (!TextUtils.isEmpty(methodName)) {
            EventBus.getDefault().post(new WebViewEvent("callback", methodName + "(" + params + ")"));
        }
    }

    @SuppressLint("CheckResult")
    public static void showDialog(final Context context, final int type, final String text, final String mainTitle, final String subTitle, final boolean isCancelable, final String bgUrl, final String iconUrl) {
        // Emitting one item and observing it on the main thread moves the dialog work onto the UI
        // thread, whichever thread called showDialog.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Type 1 shows the image dialog and type 0 shows the web view dialog; any
                        // other value shows nothing.
                        if (type != 0) {
                            if (type == 1) {
                                CommonImageDialog commonImageDialog = new CommonImageDialog(
                                        context, bgUrl, iconUrl);
                                commonImageDialog.show();
                                // The callback is set after show(). Clicks report '1','0' for
                                // confirm and '1','2' for close, where the first value matches
                                // type.
                                commonImageDialog.setDialogCallback(
                                        new CommonImageDialog.DialogCallback() {
                                            @Override
                                            public void onConfirmBtnClick() {
                                                BaseJsInterface.invoke("onJsToDialogClick", "'1','0'");
                                                WebViewFunctionManager.invoke("setDialogClick", "'1','0'");
                                            }

                                            @Override
                                            public void onCloseClick() {
                                                BaseJsInterface.invoke("onJsToDialogClick", "'1','2'");
                                                WebViewFunctionManager.invoke("setDialogClick", "'1','2'");
                                            }
                                        }
                                );
                            }
                        } else {
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(
                                    context, text, mainTitle, subTitle, isCancelable
                            );
                            commonWebViewDialog.show();
                            // The web view dialog reports '0','0' for the main button, '0','1' for
                            // the sub button and '0','2' for close.
                            commonWebViewDialog.setDialogCallback(
                                    new CommonWebViewDialog.DialogCallback() {
                                        @Override
                                        public void onMainClick() {
                                            BaseJsInterface.invoke("onJsToDialogClick", "'0','0'");
                                            WebViewFunctionManager.invoke("setDialogClick", "'0','0'");
                                        }

                                        @Override
                                        public void onSubClick() {
                                            BaseJsInterface.invoke("onJsToDialogClick", "'0','1'");
                                            WebViewFunctionManager.invoke("setDialogClick", "'0','1'");
                                        }

                                        @Override
                                        public void onCloseClick() {
                                            BaseJsInterface.invoke("onJsToDialogClick", "'0','2'");
                                            WebViewFunctionManager.invoke("setDialogClick", "'0','2'");
                                        }
                                    }
                            );
                        }
                    }
                });
    }

    /**
     * 弹出个人资料
     */
    @SuppressLint("CheckResult")
    public static void showUserDialog(final Context context, final String id, final String userNick) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Does nothing for destroyed contexts or for contexts that are not an
                        // Activity.
                        if (ActivityUtil.isContextDestroyed(context)) {
                            return;
                        }
                        if (context instanceof Activity) {
                            try {
                                // Looks up a public showUserDialog(String, String, String) on the
                                // Activity's class by reflection and calls it with "h5" as the
                                // third argument.
                                context.getClass().getMethod("showUserDialog", String.class, String.class, String.class).invoke(context, id, userNick, "h5");
                            } catch (Exception e) {
                                // A missing method, or an exception thrown inside it, is only
                                // logged, and the page receives no reply.
                                LogUtil.e("WebViewFunctionManager", e.getMessage());
                            }
                        }
                    }
                });
    }

    public static void showDialog(Context context, Uri uri) {
        try {
            // Maps the query parameters type, content, mianButton, subButton, hasCloseBtn,
            // backgroundUrl and buttonUrl onto the full showDialog. hasCloseBtn absent or "0"
            // gives isCancelable true, and any other value, such as "1", gives false.
            showDialog(
                    context,
                    Integer.parseInt(uri.getQueryParameter("type")),
                    uri.getQueryParameter("content"),
                    uri.getQueryParameter("mianButton"),
                    uri.getQueryParameter("subButton"),
                    uri.getQueryParameter("hasCloseBtn") == null ? true
                            : "0".equals(uri.getQueryParameter("hasCloseBtn")),
                    uri.getQueryParameter("backgroundUrl"),
                    uri.getQueryParameter("buttonUrl")
            );
        } catch (NumberFormatException e) {
            // A missing or non-numeric type makes Integer.parseInt throw NumberFormatException,
            // which is caught here, so no dialog is shown.
            e.printStackTrace();
        }
    }

    public static void showUserDialog(Context context, Uri uri) {
        String id = uri.getQueryParameter("id");
        String userNick = uri.getQueryParameter("userNick");
        // An empty or missing id aborts the call; userNick may still be null and is passed through
        // as is.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        showUserDialog(context, id, userNick);
    }
}
