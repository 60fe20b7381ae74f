/*
 * Bridges a web page's JavaScript to native image, share and dialog features. It can turn a picked
 * gallery image into a base64 data URI for the page, decode base64 images from the page into files
 * under the public DCIM folder for sharing or saving, show native dialogs whose clicks are
 * reported back as script calls, and pull a url value out of a link. The three image operations do
 * their work on an RxJava IO thread and deliver results on the main thread. When the context is a
 * BaseActivity, they show its progress dialog before starting and hide it when they finish or
 * fail. Script output goes through the JsCallback set by setJsCallback, and cancelSubscriptions
 * stops pending image work from delivering to a host that is going away.
 */
package com.m4399.renvania.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.StringUtil;
import com.umeng.socialize.UMShareListener;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.im.widget.CommonImageDialog;
import com.renvania.media.im.widget.CommonWebViewDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareManager {
    /**
     * Each image operation stores its subscription here so cancelSubscriptions can unsubscribe it;
     * a new call overwrites the field, so only the latest subscription of each kind is held.
     */
    private Subscription shareSubscription;
    private Subscription saveSubscription;
    private Subscription photoSubscription;
    private Context context;
    /**
     * Stays null until setJsCallback is called; while null, dialog clicks and setPhoto script
     * calls are dropped silently.
     */
    private JsCallback jsCallback;

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * A null uri tells the page to clear its photo. Otherwise the image is size-checked,
     * compressed and base64-encoded off the main thread, then delivered to the page as a data URI.
     */
    public void setPhotoFromUri(final Uri uri) {
        if (uri != null) {
            String realPath = CameraUtil.getRealPathFromUri(context, uri);
            if (realPath != null) {
                File file = new File(realPath);
                // The 5 MB limit is 5 * 1024 * 1024 = 5,242,880 bytes. It is only checked when the
                // uri resolves to a real path, so an unresolved uri skips the size check entirely.
                if (file.exists() && file.length() > 5 * 1024 * 1024) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "选取的图片不能超过5M！");
                    return;
                }
            }

            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgressDialog();
            }

            photoSubscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    if (context == null) {
                        subscriber.onError(null);
                    }
                    ContentResolver resolver = context.getContentResolver();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                        // The compressed result is bounded by a 1 MB target that ImageUtil works
                        // toward. A null stream falls through to the error path.
                        ByteArrayOutputStream baos = ImageUtil.compressBitmap(bitmap, 1 * 1024 * 1024);
                        if (baos != null) {
                            // Base64.DEFAULT wraps its output with line breaks, so the "\n"
                            // characters are removed before emitting; this keeps the string on one
                            // line when it is spliced into a JavaScript literal.
                            byte[] bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
                            String base64Str = new String(bytes);
                            baos.flush();
                            baos.close();
                            subscriber.onNext(base64Str.replace("\n", ""));
                            subscriber.onCompleted();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Reached when compression returns null or decoding throws IOException. The
                    // observer ignores the null Throwable and shows a fixed toast.
                    subscriber.onError(null);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), "选取图片失败！");
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            // Single quotes make the value a JavaScript string literal. For
                            // example, payload "iVBOR" becomes
                            // setPhoto('data:image/png;base64,iVBOR').
                            s = "'data:image/png;base64," + s + "'";
                            if (jsCallback != null) {
                                jsCallback.executeScript("setPhoto(" + s + ")");
                            }
                            // This runs whether or not jsCallback is set, so BaseJsInterface
                            // listeners still get the photo when no script callback exists.
                            BaseJsInterface.invoke("onJsToSetPhoto", s);
                        }
                    });
        } else {
            if (jsCallback != null) {
                // Both clear notifications are inside the null check, so with no jsCallback a null
                // uri does nothing at all.
                jsCallback.executeScript("setPhoto('')");
                BaseJsInterface.invoke("onJsToSetPhoto", "''");
            }
        }
    }

    //通用分享方法
    public static void share(Context context, ShareEntity entity, String id) {
        // A null entity or an empty share URL aborts with a toast before any field is touched.
        if (entity == null || StringUtil.isNullOrEmpty(entity.getShareUrl())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享信息加载失败，请刷新后重试");
            return;
        }

        if (TextUtils.isEmpty(entity.getTitle())) {
            // Blank title and content are normalized to "", so the share paths and the analytics
            // event below never see null for them.
            entity.setTitle("");
        }

        if (TextUtils.isEmpty(entity.getContent())) {
            entity.setContent("");
        }

        entity.setShareId(id);
        // The general share uses shareType 0, while shareImage builds its entity with shareType 3.
        entity.setShareType(0);

        //平台为空或为error时走内部分享，否则走第三方
        if (StringUtil.isNullOrEmpty(entity.getPlatform()) || "error".equals(entity.getPlatform())) {
            ShareUtil.enterActivity(context, entity);
        } else {
            // The third-party path casts to Activity, so a non-Activity context throws
            // ClassCastException here.
            Activity activity = (Activity) context;
            UMShareListener listener = ShareUtil.initListener(activity, entity);
            ShareUtil.shareToThird(activity, entity, entity.getPlatform(), listener);
        }

        // The click is tracked after either share path starts, using the normalized title.
        HashMap<String, String> values = new HashMap<>();
        values.put("activeName", entity.getTitle());
        AnalyticsUtil.trackEventWithParams("active_share_click", values);
    }

    public void showDialog(Uri uri) {
        try {
            // A missing "type" makes parseInt throw NumberFormatException, as does a non-numeric
            // one; the catch swallows it and no dialog appears. Numeric values other than 0 and 1
            // also show nothing.
            int type = Integer.parseInt(uri.getQueryParameter("type"));
            //显示弹窗
            switch (type) {
                case 0:
                    String content = uri.getQueryParameter("content");
                    String mainButton = uri.getQueryParameter("mianButton");
                    String subButton = uri.getQueryParameter("subButton");
                    String closeStr = uri.getQueryParameter("hasCloseBtn");
                    boolean hasCloseBtn;

                    // The close button is shown when "hasCloseBtn" is absent or "0". Any other
                    // value, such as "1", hides it.
                    if (closeStr == null || "0".equals(closeStr)) {
                        hasCloseBtn = true;
                    } else {
                        hasCloseBtn = false;
                    }

                    CommonWebViewDialog webViewDialog = new CommonWebViewDialog(context, content, mainButton, subButton, hasCloseBtn);
                    webViewDialog.show();
                    // Clicks reach the page as setDialogClick(dialogType, button). The button code
                    // is '0' for the main button, '1' for the secondary one and '2' for close.
                    webViewDialog.setDialogCallback(new CommonWebViewDialog.DialogCallback() {
                        @Override
                        public void onMainClick() {
                            if (jsCallback != null) {
                                jsCallback.executeScript("setDialogClick('0','0')");
                            }
                        }

                        @Override
                        public void onSubClick() {
                            if (jsCallback != null) {
                                jsCallback.executeScript("setDialogClick('0','1')");
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            if (jsCallback != null) {
                                jsCallback.executeScript("setDialogClick('0','2')");
                            }
                        }
                    });
                    break;
                case 1:
                    String backgroundUrl = uri.getQueryParameter("backgroundUrl");
                    String buttonUrl = uri.getQueryParameter("buttonUrl");
                    CommonImageDialog imageDialog = new CommonImageDialog(context, backgroundUrl, buttonUrl);//图片弹窗
                    // This callback is attached before show, unlike the web dialog. Confirm
                    // reports '0' and close reports '2', the same close code the web dialog uses.
                    imageDialog.setDialogCallback(new CommonImageDialog.DialogCallback() {
                        @Override
                        public void onConfirmBtnClick() {
                            if (jsCallback != null) {
                                jsCallback.executeScript("setDialogClick('1','0')");
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            if (jsCallback != null) {
                                jsCallback.executeScript("setDialogClick('1','2')");
                            }
                        }
                    });
                    imageDialog.show();
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void shareImage(final String s, final String url, final String platform) {
        // Every shared image goes to one fixed file name in DCIM, so each share replaces the
        // previous file; the old one is deleted first.
        final String filePath = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "renvania_share_temp.png";
        //删除旧文件
        File tempFile = new File(filePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }


        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        }
        shareSubscription = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                byte[] bytes = null;
                try {
                    // Accepts either a data URI or bare base64. For "data:image/png;base64,AAAA",
                    // split(",")[1] yields "AAAA". Invalid base64 throws, is caught, and leaves
                    // bytes null.
                    if (s.contains(",")) {
                        String br64 = s.split(",")[1];
                        bytes = Base64.decode(br64, Base64.DEFAULT);
                    } else {
                        bytes = Base64.decode(s, Base64.DEFAULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bytes != null) {
                    File file = ImageUtil.saveBytes(filePath, bytes);
                    if (file != null) {

                        subscriber.onNext(file);
                        subscriber.onCompleted();
                        return;
                    }
                }
                // The failure path emits only onError, and that handler also hides the progress
                // dialog.
                subscriber.onError(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onCompleted() {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片无法分享！");
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        // The entity carries the saved file's absolute path as its thumb, with
                        // shareType 3 and pictureType 1, plus the page-supplied url and platform.
                        ShareEntity entity = new ShareEntity();
                        entity.setShareType(3);
                        entity.setThumb(file.getAbsolutePath());
                        entity.setPictureType(1);
                        entity.setShareUrl(url);
                        entity.setPlatform(platform);


                        //平台为空或为error时走内部分享，否则走第三方
                        if (StringUtil.isNullOrEmpty(platform) || "error".equals(platform)) {
                            ShareUtil.enterActivity(context, entity);
                        } else {
                            Activity activity = (Activity) context;
                            UMShareListener listener = ShareUtil.initListener(activity, entity);
                            ShareUtil.shareToThird(activity, entity, entity.getPlatform(), listener);
                        }
                    }
                });
    }

    public void saveImage(final String name, final String s) {

        final File dcimDir = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
        // An empty or null name falls back to the current millisecond timestamp, giving a file
        // such as 1712345678901.png in DCIM.
        final String filePath = dcimDir.getAbsolutePath()
                + File.separator + ((TextUtils.isEmpty(name)) ? String.valueOf(System.currentTimeMillis()) : name) + ".png";

        // A name containing segments such as "../" can resolve outside DCIM. That case is rejected
        // with the failure toast before the progress dialog or any background work starts.
        if (!isInsideDirectory(dcimDir, new File(filePath))) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片保存失败！");
            return;
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog();
        }
        saveSubscription = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                byte[] bytes = null;
                try {
                    // The base64 handling matches shareImage: anything after the first comma is
                    // decoded, otherwise the whole string is decoded.
                    if (s.contains(",")) {
                        String br64 = s.split(",")[1];
                        bytes = Base64.decode(br64, Base64.DEFAULT);
                    } else {
                        bytes = Base64.decode(s, Base64.DEFAULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bytes != null) {
                    File file = ImageUtil.saveBytes(filePath, bytes);
                    if (file != null) {

                        subscriber.onNext(file);
                        subscriber.onCompleted();
                        return;
                    }
                }

                subscriber.onError(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onCompleted() {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片保存失败！");
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgressDialog();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        // The media scanner broadcast makes the new file visible in the gallery;
                        // without it the saved image may not show up until a later scan.
                        Uri uri = Uri.fromFile(file);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        ToastUtil.showToast(context, "已保存至相册");
                    }
                });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops a sibling such as "/x/DCIM2/a.png" from matching base "/x/DCIM". The
     * directory itself is not counted as inside, and an IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getUrlParam(Uri uri) {
        String p = "(?<=url=).*";//正则表达式，获取url参数后面的所有内容
        Pattern pattern = Pattern.compile(p);
        Matcher matcher = pattern.matcher(uri.toString());//url是含有url参数的url

        if (matcher.find()) {
            p = matcher.group(0);
            // The value is cut at "&" before decoding, so an encoded %26 inside the value survives
            // and decodes to a literal "&".
            if (p.contains("&")) {//防止直接跟在url参数后的其他参数被包含进来
                p = p.substring(0, p.indexOf("&"));
            }

            try {
                p = URLDecoder.decode(p, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            p = null;
        }
        return p;
    }

    /**
     * Only unsubscribes, so results and toasts stop, but a progress dialog already showing is not
     * hidden here.
     */
    public void cancelSubscriptions() {
        if (photoSubscription != null && !photoSubscription.isUnsubscribed()) {
            photoSubscription.unsubscribe();
        }

        if (saveSubscription != null && !saveSubscription.isUnsubscribed()) {
            saveSubscription.unsubscribe();
        }

        if (shareSubscription != null && !shareSubscription.isUnsubscribed()) {
            shareSubscription.unsubscribe();
        }
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * The host implements this to run the JavaScript call strings built above, such as
     * setPhoto(...) and setDialogClick(...).
     */
    public static abstract class JsCallback {
        public abstract void executeScript(String script);
    }
}
