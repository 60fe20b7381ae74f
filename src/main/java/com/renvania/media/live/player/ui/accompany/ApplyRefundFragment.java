/*
 * Shows the refund screen for one order and lets either side act on it: the buyer writes a refund
 * request with up to a few pictures, and the anchor agrees or refuses it with a written reason.
 * Loading the refund detail drives the screen, because its observer decides which of four blocks
 * is visible: the edit form, the anchor's agree/refuse buttons, the filled detail cards or the
 * audit result. Submitting runs as a chain. Pictures that have no server URL yet are compressed
 * and uploaded one at a time, and each upload success calls the submit method again until none are
 * left, at which point the text and image URLs are posted. After any successful action the detail
 * is reloaded, so the screen always comes from server state.
 */
package com.renvania.media.live.player.ui.accompany;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.http.RetrofitClient;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.retrofit.ApiService;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.PhotoUploadObserver;
import com.renvania.media.im.util.BitmapUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.PhotoUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.player.entity.AccompanyRefundInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.widget.ImagePreviewDialog;
import com.renvania.media.live.player.widget.PictureUploadSelectView;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.res.net.AccompanyRefundObserver;

import app.ui.click.SingleClickListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ApplyRefundFragment extends BaseFragment {

    /**
     * Request code that matches the album pick result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    // 图片超过5MB时压缩
    private static final int MAX_IMAGE_BYTES = 5 << 20;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * Read from the arguments; it selects the anchor or buyer branch in layout visibility, hint
     * text and the submit endpoint.
     */
    private boolean isAnchor;

    /**
     * Created lazily on the first agree request and reused; dismissLoading tolerates it being
     * null.
     */
    private ProgressDialog loadingDialog;

    /**
     * Built in initObservers and reused for every detail reload, so it must exist before
     * loadRefundDetail is first called, including from the tips view's refresh click.
     */
    private AccompanyRefundObserver refundDetailObserver;

    /**
     * Shared by every picture upload in a submit chain, and its success handler advances the
     * queue.
     */
    private PhotoUploadObserver uploadObserver;

    private TipsView tipsView;

    /**
     * Built in initData with longer timeouts and used for uploads and refund submission; the
     * detail and agree calls use the manager's own service instead.
     */
    private ApiService apiService;

    //审核结果布局
    private View auditResultLayout;
    private TextView auditResultTitle;
    private TextView auditResultTime;
    private TextView auditResultInfo;
    //用户申请退款布局
    private View userDetailLayout;

    /**
     * Anchor-only block holding the refuse and agree buttons, shown only while the refund is still
     * undecided.
     */
    private View anchorDealLayout;
    private View refuseButton;
    private View agreeButton;
    //拒绝申请退款布局
    private View anchorRefuseDetailLayout;

    /**
     * Text plus picture form, used both for a buyer's request and for an anchor's refusal reason.
     */
    private View editLayout;
    private View userRefundTips;
    private EditText messageEdit;
    private TextView editCountText;
    private PictureUploadSelectView pictureUploadSelectView;
    private TextView confirmButton;

    /**
     * Maps each local picture to the URL the server returned for it. It survives failed submits,
     * so a retry skips pictures that already uploaded.
     */
    private Map<Uri, String> uploadedImageUrls = new HashMap<>();
    /**
     * Upload queue for the current submit: the head is the picture being uploaded now, and
     * submitRefund rebuilds it on every call.
     */
    private List<Uri> pendingImageUris = new ArrayList<>();
    private ImagePreviewDialog imagePreviewDialog;
    private ProgressDialog submitDialog;

    /**
     * Null-safe because the submit dialog is only created on the first submit.
     */
    private void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
    }

    private void initObservers() {
        // Chooses the screen state from the detail response; each callback touches views found in
        // initView.
        refundDetailObserver = new AccompanyRefundObserver() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Negative codes always end in the error view. Otherwise an anchor also gets the
                // error view, while a buyer gets the empty request form instead.
                if (code < 0) {
                    dismissLoading();
                    tipsView.showError();
                } else {
                    if (isAnchor) {
                        dismissLoading();
                        tipsView.showError();
                    } else {
                        tipsView.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                        userRefundTips.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                tipsView.setVisibility(View.VISIBLE);
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                dismissLoading();
                tipsView.setVisibility(View.GONE);
                // Each getter result is checked for null before use; a present complaint fills the
                // buyer card and a present reply fills the anchor's refusal card.
                if (getComplain() != null) {
                    AccompanyRefundInfo refundInfo = getComplain();
                    fillDetailView(userDetailLayout, refundInfo);
                }
                if (getReply() != null) {
                    AccompanyRefundInfo refundReplyInfo = getReply();
                    fillDetailView(anchorRefuseDetailLayout, refundReplyInfo);
                }

                auditResultTitle.setText(getDealTip());
                // Time and content lines collapse when empty, so the audit block never shows blank
                // rows.
                if (!TextUtils.isEmpty(getDate())) {
                    auditResultTime.setText(getDate());
                    auditResultTime.setVisibility(View.VISIBLE);
                } else {
                    auditResultTime.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(getContent())) {
                    auditResultInfo.setText(getContent());
                    auditResultInfo.setVisibility(View.VISIBLE);
                } else {
                    auditResultInfo.setVisibility(View.GONE);
                }

                // Buyer: with an existing complaint the form gives way to the audit result,
                // otherwise the request form stays open.
                if (!isAnchor) {
                    if (getComplain() != null) {
                        editLayout.setVisibility(View.GONE);
                        userRefundTips.setVisibility(View.GONE);
                        auditResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        editLayout.setVisibility(View.VISIBLE);
                        userRefundTips.setVisibility(View.VISIBLE);
                        auditResultLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Anchor: a reply or a non-zero status both count as decided and show the
                    // audit result; only status 0 with no reply shows the agree/refuse buttons.
                    if (getReply() != null) {
                        anchorDealLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.GONE);
                        auditResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (getStatus() != 0) {
                            anchorDealLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.GONE);
                            auditResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            anchorDealLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.GONE);
                            auditResultLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };

        uploadObserver = new PhotoUploadObserver() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Skips UI work once the host activity is gone, so no dialog or toast targets a
                // dead window.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Ending the chain here leaves finished pictures in uploadedImageUrls, so the next
                // submit resumes from the failed one.
                dismissSubmitDialog();
                ToastUtil.showToast(getActivity(), message);
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (submitDialog != null) {
                    submitDialog.setProgressMsg("图片上传中...");
                }
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                // Records the returned URL against the queue head and drops it. Example with three
                // new pictures A, B, C: A uploads, then B, then C, and only when the queue is
                // empty does submitRefund run to post the form.
                if (!pendingImageUris.isEmpty()) {
                    uploadedImageUrls.put(pendingImageUris.get(0), getUri());
                    pendingImageUris.remove(0);
                    if (!pendingImageUris.isEmpty()) {
                        compressAndUpload(pendingImageUris.get(0));
                        return;
                    }
                }
                // Calling submitRefund again re-walks all pictures; every one is now cached, so it
                // goes straight to posting.
                submitRefund();
            }
        };

    }

    /**
     * Creates the dialog once and reuses it. The upload and submit observers only change its
     * message, so it must be shown before either one starts.
     */
    private void showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = new ProgressDialog(getContext());
            submitDialog.setProgressMsg(getString(R.string.ypsdk_info_submitting));
            submitDialog.setCanceledOnTouchOutside(false);
            // getWindow can be null before the dialog is attached, hence the check before clearing
            // the dim.
            if (submitDialog.getWindow() != null) {
                submitDialog.getWindow().setDimAmount(0F);
            }
            // Cancelling, for example with the back button since outside touches are disabled,
            // cancels only the upload observer.
            submitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog)
                {
                    ToastUtil.showToast(getContext(), "提交取消");
                    uploadObserver.cancel();
                }
            });
        }
        if (!submitDialog.isShowing()) {
            submitDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_user_apply_refund;
    }

    private void openAlbum() {
        // Picks a single image from external media; the try/catch turns a missing picker app into
        // a toast instead of a crash.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try
        {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.showToast(getContext(), "打开系统相册异常");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and any other request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null && data.getData() != null) {
                    String photoPath = PhotoUtil.getPhotoPath(getActivity(), data.getData());
                    // GIFs are refused by file suffix only. A null path skips the check, and the
                    // picture is still added.
                    if (photoPath != null && photoPath.endsWith(".gif")) {
                        ToastUtil.showToast(getContext(), "不支持动图上传！");
                        return;
                    }
                    pictureUploadSelectView.addPicture(data.getData());
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.ypsdk_get_photo_error));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses both dialogs so they do not outlive the view and leak their windows.
        super.onDestroyView();
        dismissSubmitDialog();
        dismissLoading();
    }

    /**
     * Remote URL preview, sharing one lazily created dialog with showLocalImagePreview.
     */
    private void showImagePreview(String url) {
        if (imagePreviewDialog == null) {
            imagePreviewDialog = new ImagePreviewDialog(getActivity());
        }

        imagePreviewDialog.showUrl(rootView,url);
    }

    private void agreeRefund() {

        // Called only after the anchor confirms the dialog; it uses the manager's API service and
        // the same loading dialog as dismissLoading.
        loadData(LiveManager.getInstance().getApiService().agreeAccompanyRefund(orderId), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(),message);
                dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(getContext());
                    loadingDialog.setProgressMsg("");
                    loadingDialog.setCanceledOnTouchOutside(false);
                    if (loadingDialog.getWindow() != null) {
                        loadingDialog.getWindow().setDimAmount(0F);
                    }
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            protected void onSuccess() {

                // Broadcasts the operation event, then reloads the detail so the screen switches
                // to the audit result.
                EventBus.getDefault().post(new AccompanyOperationEvent(7));
                loadRefundDetail();

            }
        });

    }

    /**
     * Re-entered from the upload observer after each queue round; the dialog check inside
     * showSubmitDialog keeps repeated calls from stacking.
     */
    private void submitRefund() {
        showSubmitDialog();
        // Clears the queue so it can be rebuilt from the current picture list rather than from a
        // stale previous round.
        pendingImageUris.clear();
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("order_id", orderId);
        List<Uri> allPicture = pictureUploadSelectView.getAllPicture();
        if (!allPicture.isEmpty()) {
            // Image keys follow the picture's position, so the second picture always becomes img2
            // whether it was cached or just uploaded.
            for (int i = 0; i < allPicture.size(); i++) {
                if (!uploadedImageUrls.containsKey(allPicture.get(i))) {
                    pendingImageUris.add(allPicture.get(i));
                } else {
                    requestMap.put("img" + (i + 1), uploadedImageUrls.get(allPicture.get(i)));
                }
            }
        }
        // 先逐张上传未上传的图片，全部完成后再提交
        if (!pendingImageUris.isEmpty()) {
            compressAndUpload(pendingImageUris.get(0));
            return;
        }
        // Text is trimmed only at send time, while the length checks in the click handler count
        // the untrimmed input.
        requestMap.put("content", messageEdit.getText().toString().trim());
        SDKBaseObserver observer = new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissSubmitDialog();
                ToastUtil.showToast(getActivity(), message);

            }

            @Override
            protected void onStart() {
                super.onStart();
                if (submitDialog != null) {
                    submitDialog.setProgressMsg(getString(R2.string.ypsdk_info_submitting));
                }
            }

            @Override
            protected void onSuccess() {

                // The buyer posts one extra event before the event both roles share, then the
                // detail reload redraws the screen.
                if(!isAnchor){
                    EventBus.getDefault().post(new AccompanyOperationEvent(5));
                }
                EventBus.getDefault().post(new AccompanyOperationEvent(7));
                dismissSubmitDialog();
                loadRefundDetail();
            }
        };

        // The anchor branch posts a refusal reason and the buyer branch posts a new request; both
        // take the same fields.
        if (isAnchor) {
            loadData(apiService.accompanyAnchorRefund(requestMap), observer);
        } else {
            loadData(apiService.accompanyApplyRefund(requestMap), observer);
        }
    }

    private void loadRefundDetail() {
        loadData(LiveManager.getInstance().getApiService().getAccompanyRefundDetail(orderId), refundDetailObserver);
    }

    private void dismissLoading(){
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    /**
     * Bundle.getString returns null and getBoolean returns false when the key is missing, so a
     * bare bundle opens the buyer path with no order id.
     */
    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        orderId = arguments.getString("orderId");
        isAnchor = arguments.getBoolean("isAnchor");
    }

    private void compressAndUpload(Uri uri) {
        // Decoding and compressing run on the io scheduler, and the result is delivered on the
        // main thread, where the upload is started.
        Observable.create(new ObservableOnSubscribe<ByteArrayOutputStream>() {
            public void subscribe(ObservableEmitter<ByteArrayOutputStream> emitter) throws Exception {
                Bitmap bitmap = BitmapUtil.getBitmapFromUri(getActivity(), uri);
                // An unreadable Uri goes to onError, which shows a toast and closes the submit
                // dialog.
                if (bitmap == null) {
                    emitter.onError(new NullPointerException());
                    emitter.onComplete();
                    return;
                }
                int byteCount;
                // From KitKat on, the allocation size can exceed getByteCount when a bitmap reuses
                // a larger buffer. Example: a 1080×1920 ARGB_8888 bitmap is 1080 × 1920 × 4 =
                // 8,294,400 bytes, above the limit, so it goes through compressPngStream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    byteCount = bitmap.getAllocationByteCount();
                } else {
                    byteCount = bitmap.getByteCount();
                }
                ByteArrayOutputStream output;
                if (byteCount > MAX_IMAGE_BYTES) {
                    output = BitmapUtil.compressPngStream(bitmap, MAX_IMAGE_BYTES);
                } else {
                    output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                }
                emitter.onNext(output);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ByteArrayOutputStream>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(ByteArrayOutputStream value) {
                // Sends the encoded bytes as multipart field "file"; the upload observer gets the
                // server URL.
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), value.toByteArray());
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("file", "image.jpg", body);
                loadData(apiService.uploadAccompanyImg(imagePart), uploadObserver);
            }

            public void onError(Throwable e) {
                ToastUtil.showToast(getContext(), getString(R.string.ypsdk_file_is_not_exists));
                dismissSubmitDialog();
            }

            public void onComplete() {
            }
        });
    }

    @Override
    protected void initView(@android.support.annotation.Nullable ViewGroup rootView, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // Pads the title bar below the status bar and, through keyboardEnable, makes room for the
        // soft keyboard.
        ImmersionBar.with(getActivity())
                .titleBarMarginTop(findViewById(R2.id.title_bar))
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .statusBarColor(R2.Colors.renvania_framework_white_color)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true).init();

        tipsView = (TipsView) findViewById(R2.id.tips_view);

        auditResultLayout = findViewById(R2.id.ll_audit_result);
        auditResultTitle = (TextView) findViewById(R2.id.tv_audit_result_title);
        auditResultTime = (TextView) findViewById(R2.id.tv_audit_result_time);
        auditResultInfo = (TextView) findViewById(R2.id.tv_audit_result_info);

        userDetailLayout = findViewById(R2.id.layout_user_apply_refund_detail);
        anchorDealLayout = findViewById(R2.id.ll_anchor_deal);
        refuseButton = findViewById(R2.id.tv_refuse);
        agreeButton = findViewById(R2.id.tv_agree);

        anchorRefuseDetailLayout = findViewById(R2.id.layout_anchor_refuse_refund_detail);
        editLayout = findViewById(R2.id.cl_refund_edit_layout);
        userRefundTips = findViewById(R2.id.tv_user_apply_refund_tips);
        messageEdit = (EditText) findViewById(R2.id.et_apply_refund_message);
        editCountText = (TextView) findViewById(R2.id.tv_edit_count);
        pictureUploadSelectView = (PictureUploadSelectView) findViewById(R2.id.picture_upload_select_view);
        confirmButton = (TextView) findViewById(R2.id.btn_confirm);

        tipsView.setOnClickRefreshListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadRefundDetail();
            }
        });

        // While the text can scroll, the parent is told not to intercept, so drags scroll the text
        // rather than the page. The hold is released on ACTION_UP, and returning false leaves
        // normal EditText handling in place.
        messageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof EditText) {
                    boolean canScroll = canScroll((EditText) v);
                    if (canScroll) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length rules: 0 characters shows the counter in its empty color and disables the
                // button; 1–9 characters uses the normal color with the button unselected; 10–300
                // selects it; 301 or more switches colors and unselects it.
                editCountText.setText(String.valueOf(messageEdit.getText().length()));
                if(messageEdit.getText().length()==0){
                    editCountText.setTextColor(Color.parseColor("#CCCCCC"));
                    confirmButton.setSelected(false);
                }else if(messageEdit.getText().length()>300){
                    editCountText.setTextColor(Color.parseColor("#FC3E34"));
                    confirmButton.setSelected(false);
                } else{
                    editCountText.setTextColor(Color.parseColor("#999999"));
                    confirmButton.setSelected(messageEdit.getText().length()<10?false:true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts unselected because the form opens empty and the watcher has not run yet.
        confirmButton.setSelected(false);
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The click checks only the minimum length; the selected state is just a visual
                // cue.
                if(messageEdit.getText().length()<10){
                    ToastUtil.showToast(view.getContext(),"请输入10字以上的问题描述");
                }else{
                    submitRefund();
                }
            }
        });

        // Adding a picture and tapping an existing one both report the same event, with state
        // telling them apart, before opening the album or a local preview.
        pictureUploadSelectView.setCallback(new PictureUploadSelectView.SelectCallback() {
            @Override
            public void onAddClick() {
                HashMap<String, String> attr = new HashMap<>();
                attr.put("state", "todo");
                ListenerUtil.onReceive("accompany_record_detail_upload_picture_btn_click", attr);
                openAlbum();
            }

            @Override
            public void onPictureClick(Uri uri) {
                HashMap<String, String> attr = new HashMap<>();
                attr.put("state", "done");
                ListenerUtil.onReceive("accompany_record_detail_upload_picture_btn_click", attr);
                showLocalImagePreview(uri);
            }
        });

        refuseButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Refusing only swaps to the edit form; the refusal is sent when the anchor
                // submits a reason there.
                anchorDealLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);

            }
        });

        agreeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // setup is called before show, and the refund is sent only from the confirm
                // callback.
                ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext(),"确认退款","费用退还给下单用户");
                confirmDialog.setup();
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener(){

                    @Override
                    public void onConfirm() {
                        agreeRefund();
                    }
                });
                confirmDialog.show();
            }
        });

        // Reuses the buyer form for the anchor's refusal, changing only the hint and the button
        // label.
        if (isAnchor) {
            messageEdit.setHint("请填写10字以上的拒绝退款理由，有助于我们进行审核");
            confirmButton.setText("提交");

        }
    }



    // 判断输入框内容是否超出可见区域，可以滚动
    private boolean canScroll(EditText editText) {
        // Scrollable range is text height minus the inner visible height. Example: layout 500,
        // view 300, padding 20 + 20 gives 500 − 260 = 240, so at scrollY 0 it returns true because
        // 0 < 239. Short text gives a negative range, and the method returns false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }


    @Override
    protected void initData(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Copies the shared client with 60 s timeouts for the picture and submit calls.
        OkHttpClient okHttpClient = RetrofitClient.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        apiService = RetrofitClient.getInstance().createRetrofit(LiveManager.getInstance().getUrl(), okHttpClient)
                .create(ApiService.class);
        // Observers must exist before the first detail load, which passes refundDetailObserver.
        initObservers();
        loadRefundDetail();
    }

    private void fillDetailView(View view, AccompanyRefundInfo refundInfo) {
        // Shows the card before filling it. The card's image views are only ever made visible
        // here, so one that got no picture keeps its layout visibility.
        view.setVisibility(View.VISIBLE);
        ImageView userImg = (ImageView) view.findViewById(R2.id.civ_user_img);
        ImageUtil.load(getActivity(), refundInfo.getAvatar(), userImg, ImageUtil.DefaultImageType.USER);
        TextView nickText = (TextView) view.findViewById(R2.id.tv_user_nick);
        nickText.setText(refundInfo.getUserNick());
        TextView dateTimeText = (TextView) view.findViewById(R2.id.tv_date_time);
        dateTimeText.setText(refundInfo.getDate());
        TextView applyText = (TextView) view.findViewById(R2.id.tv_apply_info);
        applyText.setText(refundInfo.getContent());
        if (refundInfo.getImageList() != null && !refundInfo.getImageList().isEmpty()) {
            // Empty entries are skipped and counted valid pictures fill slots 1–3 in order.
            // Example: ["", a, b, c, d] puts a, b and c in the slots, and d matches no case, so it
            // is dropped.
            int validCount = 0;
            for (int i = 0; i < refundInfo.getImageList().size(); i++) {
                if (!TextUtils.isEmpty(refundInfo.getImageList().get(i))) {
                    switch (validCount) {
                        case 0:
                            ImageView applyImg1 = (ImageView) view.findViewById(R2.id.riv_apply_img_1);
                            loadImageInto(applyImg1, refundInfo.getImageList().get(i));
                            validCount++;
                            break;
                        case 1:
                            ImageView applyImg2 = (ImageView) view.findViewById(R2.id.riv_apply_img_2);
                            loadImageInto(applyImg2, refundInfo.getImageList().get(i));
                            validCount++;
                            break;
                        case 2:
                            ImageView applyImg3 = (ImageView) view.findViewById(R2.id.riv_apply_img_3);
                            loadImageInto(applyImg3, refundInfo.getImageList().get(i));
                            validCount++;
                            break;
                    }
                }
            }
        }

    }

    private void loadImageInto(ImageView imageView, String url) {
        // Loads with a placeholder, makes the view visible and opens a full preview of the same
        // URL on tap.
        ImageUtil.load(getActivity(), url, imageView, R2.drawable.m4399_ypsdk_xml_vector_apply_refund_img_default);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showImagePreview(url);
            }
        });
    }

    private void showLocalImagePreview(Uri uri) {
        if (imagePreviewDialog == null) {
            imagePreviewDialog = new ImagePreviewDialog(getActivity());
        }

        // Previews a picture that has not been uploaded yet, straight from its local Uri.
        imagePreviewDialog.showUri(rootView,uri);
    }
}
