/*
 * Full-screen editor for live caption texts. On start it reads a saved JSON array from a private
 * file on an io thread and rebuilds DraggableText views in textContainer, or opens the input
 * dialog when nothing usable is stored. New and edited text passes a server word check before it
 * is added or applied. Selection, dragging and container taps are coordinated through
 * touchListener, ContainerClickListener and the shared fields selectedText, settingPanel, topBar
 * and topBarVisible. Saving writes positions as fractions of the container size, posts the result
 * as a StringHolder event and finishes the activity; a PlaceholderHolder event also finishes it.
 */
package com.renvania.media.live.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.holder.StringHolder;
import com.renvania.media.live.holder.PlaceholderHolder;
import com.renvania.media.live.widget.DraggableText;
import com.renvania.media.live.widget.TextFilterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播文字编辑页面
 */
public class TextFilterSettingFragment extends BaseFragment implements View.OnClickListener{

    /**
     * File name under the app's files directory that holds the saved JSON array; saveTextsToFile
     * deletes it and writes nothing when there are no texts.
     */
    public static final String TEXT_FILTER_FILE = "live_text_filter_landscape";

    /**
     * 文字容器
     */
    FrameLayout textContainer;

    /**
     * 顶部条
     */
    View topBar;

    /**
     * 返回按钮
     */
    private View backButton;

    /**
     * 保存按钮
     */
    private View saveButton;

    /**
     * 空状态View
     */
    private View emptyView;

    /**
     * 文字设置面板
     */
    View settingPanel;

    /**
     * 删除按钮
     */
    private View deleteButton;

    /**
     * 编辑按钮
     */
    private View editButton;

    /**
     * 白色选择器
     */
    private ImageView whiteColorIcon;

    /**
     * 黄色选择器
     */
    private ImageView yellowColorIcon;

    /**
     * 绿色选择器
     */
    private ImageView greenColorIcon;

    /**
     * 蓝色选择器
     */
    private ImageView blueColorIcon;

    /**
     * 输入框
     */
    private TextFilterDialog inputDialog;

    /**
     * 当前文字拖动监听器
     */
    private DraggableText.DragListener touchListener;

    /**
     * 当前选中的文字
     */
    private DraggableText selectedText;

    /**
     * 最多允许创建的文字数量
     */
    int maxTextCount;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 是否展示顶部条
     */
    boolean topBarVisible = true;

    /**
     * 是否正在检测文字
     */
    private boolean checkingWord = false;

    @Override
    protected int getLayoutId() {
        return LiveResources.LayoutRes.m4399_ypsdk_fragment_text_filter_setting;
    }

    /**
     * Single handler for every button registered in initData. The edit and color branches act only
     * while a text is selected and do nothing otherwise.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == LiveResources.IdRes.btn_back) {
            // Back never closes the page directly; it always asks first whether to save.
            showSaveConfirmDialog();
        } else if (id == LiveResources.IdRes.tv_save) {
            // Reports the save tap with the number of texts on screen before the write starts.
            HashMap<String, String> properties = new HashMap<>();
            properties.put("number", String.valueOf(textContainer.getChildCount()));
            ListenerUtil.onReceive("text_filter_btn_save_click", properties);
            saveTextsToFile();
        } else if (id == LiveResources.IdRes.tv_delete) {
            if (selectedText != null) {
                // The view is removed only after confirmation. selectedText still refers to the
                // removed view afterwards, and only a later onSelected replaces it.
                ConfirmDialog dialog = new ConfirmDialog(getContext(), "是否要删除该直播文字？", "取消", "删除");
                dialog.initStyle();
                dialog.initButtons();
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        textContainer.removeView(selectedText);
                        settingPanel.setVisibility(View.GONE);
                    }
                });
                dialog.show();
            } else {
                settingPanel.setVisibility(View.GONE);
            }
        } else if (id == LiveResources.IdRes.tv_edit) {
            if (selectedText != null) {
                // Prefills the shared dialog with the current text; its listener sends a confirm
                // with the changed flag set to applyEditedText for selectedText.
                showInputDialog(selectedText.getText());
            }
        } else if (id == LiveResources.IdRes.iv_color_white) {
            if (selectedText != null) {
                // Each color branch recolors the view first, then moves the check mark so the
                // panel matches the view.
                selectedText.setTextColor(DraggableText.TextColor.WHITE);
                updateColorSelection(DraggableText.TextColor.WHITE);
            }
        } else if (id == LiveResources.IdRes.iv_color_yellow) {
            if (selectedText != null) {
                selectedText.setTextColor(DraggableText.TextColor.YELLOW);
                updateColorSelection(DraggableText.TextColor.YELLOW);
            }
        } else if (id == LiveResources.IdRes.iv_color_green) {
            if (selectedText != null) {
                selectedText.setTextColor(DraggableText.TextColor.GREEN);
                updateColorSelection(DraggableText.TextColor.GREEN);
            }
        } else if (id == LiveResources.IdRes.iv_color_blue) {
            if (selectedText != null) {
                selectedText.setTextColor(DraggableText.TextColor.BLUE);
                updateColorSelection(DraggableText.TextColor.BLUE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy. The isRegistered check
        // there keeps unregister from running if registration never happened.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any PlaceholderHolder posted on the default bus closes the hosting activity, delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderHolder holder) {
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the input dialog from staying open once the page is no longer visible;
        // showInputDialog reuses the same instance later.
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    /**
     * 提示是否保存本次编辑，不保存则直接关闭页面
     */
    public void showSaveConfirmDialog() {
        // "Don't save" finishes the page without writing anything. "Save" goes through
        // saveTextsToFile, which finishes the page only after the write succeeds.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "内容尚未保存，是否保存本次编辑？", "不保存", "保存");
        dialog.initStyle();
        dialog.initButtons();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("action", "dissave");
                ListenerUtil.onReceive("text_filter_dialog_click", properties);
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onConfirm() {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("action", "save");
                ListenerUtil.onReceive("text_filter_dialog_click", properties);
                saveTextsToFile();
            }
        });
        dialog.show();
    }


    /**
     * 检测文字，通过后添加到容器
     */
    private void checkAndAddText(final String text) {
        // While a check is in flight, further confirms are ignored. The flag is raised in onStart
        // and cleared in both onSuccess and onFailure.
        if (checkingWord) {
            return;
        }
        loadData(LiveManager.getInstance().getApiService().checkTextFilterWord(text), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                checkingWord = false;
                // Only positive codes show the server message; zero or negative codes fail without
                // a toast.
                if (code > 0) {
                    ToastUtil.showToast(getContext(), message);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                checkingWord = true;
            }

            @Override
            protected void onSuccess() {
                checkingWord = false;
                // The dialog is dismissed only after the text passes the check, so rejected text
                // stays in it for correction.
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                addTextToContainer(text);
            }
        });
    }

    /**
     * Creates the dialog once, wires its listener once and reuses it for all later calls. A
     * confirm without the changed flag adds a new checked text, and a confirm with it edits
     * selectedText. Null or empty defaultValue skips setInitialText, so the dialog keeps whatever
     * it already holds.
     */
    final void showInputDialog(String defaultValue) {
        if (inputDialog == null) {
            inputDialog = new TextFilterDialog(getContext());
            inputDialog.setListener(new TextFilterDialog.TextConfirmListener() {
                @Override
                public void onTextConfirmed(String text, boolean isTextChanged) {
                    if (!isTextChanged) {
                        checkAndAddText(text);
                    } else if (selectedText != null) {
                        applyEditedText(text, selectedText);
                    }
                }
            });

        }
        if (!TextUtils.isEmpty(defaultValue)) {
            inputDialog.setInitialText(defaultValue);
        }
        // Guards against calling show again on a dialog that is already on screen.
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    /**
     * 添加文字到容器
     */
    private void addTextToContainer(String text) {
        // Clamps the width to the screen minus 100dp and centers the text horizontally. Example:
        // screenWidth 1920 at density 3 gives a limit of 1920 - 300 = 1620. A default width of
        // 2000 becomes 1620 at x = 150, leaving 150 px each side. A default width of 800 stays and
        // gets x = (1920 - 800) / 2 = 560. Y puts the text 34dp above the vertical middle.
        final DraggableText textView = new DraggableText(getContext(), text);
        int defaultWidth = textView.getDefaultWidth();
        int textWidth;
        int x;
        if (defaultWidth > screenWidth - DensityUtil.dip2px(getContext(), 100.0F)) {
            textWidth = screenWidth - DensityUtil.dip2px(getContext(), 100.0F);
            x = DensityUtil.dip2px(getContext(), 50.0F);
        } else {
            textWidth = defaultWidth;
            x = (screenWidth - defaultWidth) / 2;
        }
        textView.setLayoutParams(new ViewGroup.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setX(x);
        textView.setY(screenHeight / 2 - DensityUtil.dip2px(getContext(), 34.0F));
        textView.setOnTouchFocusChange(touchListener);
        // Marks the new text as selected before it is attached.
        textView.select();
        textContainer.addView(textView);
        // 引导
        if (SharedPreferencesUtil.getBoolean(getContext(), "isFirstAddTextFilter", true)) {
            // Posted so the new view has been laid out and its width, height and window location
            // are real.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    PopupWindow popupWindow = new PopupWindow(getContext());
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_text_filter_touch_guide_bg);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(getContext(), 155.0F), DensityUtil.dip2px(getContext(), 44.0F)));
                    popupWindow.setContentView(imageView);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A transparent background together with outside-touchable lets a tap outside
                    // the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setOutsideTouchable(true);
                    int[] location = new int[2];
                    textView.getLocationInWindow(location);
                    // Anchors the guide just below the text, with its left edge 128dp left of the
                    // text's right edge.
                    popupWindow.showAtLocation(textContainer, Gravity.NO_GRAVITY, location[0] + textView.getWidth() - DensityUtil.dip2px(getContext(), 128.0F), location[1] + textView.getHeight());
                }
            });
            SharedPreferencesUtil.putBoolean(getContext(), "isFirstAddTextFilter", false);
        }
    }

    /**
     * 尝试从本地文件恢复数据
     */
    private void restoreTextsFromFile() {
        // Reads the whole file on an io thread and emits it as one string. A missing file or
        // missing context is signalled as an error, which leads to the input dialog. Results
        // arrive on the main thread and are dropped once the fragment is destroyed.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (getContext() == null) {
                    e.onError(null);
                    return;
                }
                File file = new File(getContext().getFilesDir().getAbsolutePath(), TEXT_FILTER_FILE);
                if (file.exists()) {
                    FileInputStream inputStream = null;
                    // Copies the file in 1024-byte chunks; toString decodes with the platform
                    // default charset, matching getBytes in saveTextsToFile.
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    try {
                        inputStream = new FileInputStream(file);
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        while ((length = inputStream.read(buffer)) != -1) {
                            byteStream.write(buffer, 0, length);
                        }
                        e.onNext(byteStream.toString());
                        e.onComplete();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        e.onError(exception);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                } else {
                    e.onError(null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Back is disabled until loading ends, so the save prompt cannot appear over a
                // half-restored screen.
                backButton.setEnabled(false);
            }

            @Override
            public void onNext(final String s) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                backButton.setEnabled(true);
                // An empty file is treated like having no saved texts.
                if (TextUtils.isEmpty(s)) {
                    showInputDialog(null);
                    return;
                }
                // Posted to the container so its width and height are measured; the stored x and y
                // are fractions of those sizes.
                textContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // A parse error stops at the failing element and is ignored. Views added
                        // before it stay, and the input dialog is not opened.
                        try {
                            JsonParser parser = new JsonParser();
                            JsonArray jsonArray = parser.parse(s).getAsJsonArray();
                            for (JsonElement element : jsonArray) {
                                JsonObject jsonObject = element.getAsJsonObject();
                                String text = jsonObject.get("text").getAsString();
                                String textColor = jsonObject.get("textColor").getAsString();
                                float x = jsonObject.get("x").getAsFloat();
                                float y = jsonObject.get("y").getAsFloat();
                                // Width is stored in pixels, not as a fraction, and is restored
                                // unchanged.
                                int width = jsonObject.get("width").getAsInt();
                                DraggableText textView = new DraggableText(getContext(), text, textColor);
                                // Example: x = 0.25 in a 1920 px wide container places the text at
                                // 480 px.
                                textView.setX(textContainer.getWidth() * x);
                                textView.setY(textContainer.getHeight() * y);
                                textView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                                textView.setOnTouchFocusChange(touchListener);
                                textContainer.addView(textView);
                            }
                            // Opens the input dialog when the array held no texts.
                            if (textContainer.getChildCount() == 0 && !ActivityUtil.isActivityDestroyed(getActivity())) {
                                showInputDialog(null);
                            }
                        } catch (Exception ignore) {

                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Covers no context, no file and read failures: back is re-enabled and the user is
                // prompted for a first text.
                backButton.setEnabled(true);
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    showInputDialog(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serializes every child of the container, each cast to DraggableText, as an object with text,
     * color string, x and y as fractions of the container size, and pixel width. Example: a text
     * at x = 480 in a 1920 px wide container is saved as 0.25. The file is written on an io
     * thread, and results return on the main thread.
     */
    private void saveTextsToFile() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                JsonArray jsonArray = new JsonArray();
                for (int i = 0; i < textContainer.getChildCount(); i++) {
                    DraggableText textView = (DraggableText) textContainer.getChildAt(i);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("text", textView.getText());
                    jsonObject.addProperty("textColor", textView.getTextColor().colorString);
                    jsonObject.addProperty("x", textView.getX() / textContainer.getWidth());
                    jsonObject.addProperty("y", textView.getY() / textContainer.getHeight());
                    jsonObject.addProperty("width", textView.getWidth());
                    jsonArray.add(jsonObject);
                }
                if (getContext() == null) {
                    e.onError(null);
                    return;
                }
                File file = new File(getContext().getFilesDir().getAbsolutePath(), TEXT_FILTER_FILE);
                // The old file is always removed first. With no texts nothing new is written and
                // an empty string is emitted, so a later restore finds no file.
                if (file.exists()) {
                    file.delete();
                }
                if (textContainer.getChildCount() == 0) {
                    e.onNext("");
                } else {
                    FileOutputStream outputStream = null;
                    String content = jsonArray.toString();
                    try {
                        file.createNewFile();
                        outputStream = new FileOutputStream(file);
                        // Encodes with the platform default charset, the same one
                        // restoreTextsFromFile uses to decode.
                        outputStream.write(content.getBytes());
                        e.onNext(content);
                        e.onComplete();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        e.onError(exception);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Both buttons stay disabled during the write, so neither a second save nor the
                // exit prompt can start mid-write.
                backButton.setEnabled(false);
                saveButton.setEnabled(false);
            }

            @Override
            public void onNext(String s) {
                backButton.setEnabled(true);
                saveButton.setEnabled(true);
                ToastUtil.showToast(getContext(), "保存成功");
                // Publishes the saved JSON, or an empty string when all texts were removed, to bus
                // subscribers before closing the page.
                EventBus.getDefault().post(new StringHolder(s));
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page stays open with both buttons re-enabled so the user can
                // retry.
                backButton.setEnabled(true);
                saveButton.setEnabled(true);
                ToastUtil.showToast(getContext(), "保存失败，请重试");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void initView(@Nullable ViewGroup view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        textContainer = (FrameLayout) findViewById(LiveResources.IdRes.fl_text_container);
        topBar = findViewById(LiveResources.IdRes.ll_top_bar);
        backButton = findViewById(LiveResources.IdRes.btn_back);
        saveButton = findViewById(LiveResources.IdRes.tv_save);
        emptyView = findViewById(LiveResources.IdRes.tv_empty);
        settingPanel = findViewById(LiveResources.IdRes.ll_text_setting_panel);
        deleteButton = findViewById(LiveResources.IdRes.tv_delete);
        editButton = findViewById(LiveResources.IdRes.tv_edit);
        whiteColorIcon = (ImageView) findViewById(LiveResources.IdRes.iv_color_white);
        yellowColorIcon = (ImageView) findViewById(LiveResources.IdRes.iv_color_yellow);
        greenColorIcon = (ImageView) findViewById(LiveResources.IdRes.iv_color_green);
        blueColorIcon = (ImageView) findViewById(LiveResources.IdRes.iv_color_blue);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        NotchUtil.disableCutout(getActivity());
        NotchUtil.hideNotch(getActivity());
        // Screen size feeds the placement in addTextToContainer, and maxTextCount feeds the
        // double-tap limit in ContainerClickListener.
        screenWidth = DensityUtil.getScreenWidth(getContext());
        screenHeight = DensityUtil.getScreenHeight(getContext());
        maxTextCount = ConfigManager.getInstance().getTextFilterCount();
        // Pads the top bar on the right by the navigation bar height on devices that report one.
        if (DensityUtil.hasNavigationBar(getContext())) {
            topBar.setPadding(0, 0, DensityUtil.getNavigationBarHeight(getContext()), 0);
        }
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        whiteColorIcon.setOnClickListener(this);
        yellowColorIcon.setOnClickListener(this);
        greenColorIcon.setOnClickListener(this);
        blueColorIcon.setOnClickListener(this);
        // One listener shared by every DraggableText, both new and restored, ties selection and
        // dragging to the panel and the top bar.
        touchListener = new DraggableText.DragListener() {
            @Override
            public void onSelected(DraggableText view) {
                // Makes the touched view current, syncs the color marks and deselects every other
                // child, so only this text shows as selected.
                selectedText = view;
                updateColorSelection(view.getTextColor());
                for (int i = 0; i < textContainer.getChildCount(); i++) {
                    if (textContainer.getChildAt(i) != view) {
                        ((DraggableText) textContainer.getChildAt(i)).deselect();
                    }
                }
                settingPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFingerDown() {
                // A new touch first deselects the current text and hides the panel; onFingerUp
                // shows the panel again if the text ended up selected.
                if (selectedText != null) {
                    selectedText.deselect();
                    settingPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFingerUp() {
                if (selectedText != null && selectedText.isTextSelected()) {
                    settingPanel.setVisibility(View.VISIBLE);
                }
                // Restores the top bar hidden by onDragStart only if the user had left it shown,
                // as recorded in topBarVisible.
                if (topBarVisible) {
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragStart() {
                // Hides the panel and the top bar while a text is being dragged.
                if (settingPanel.getVisibility() != View.GONE) {
                    settingPanel.setVisibility(View.GONE);
                }
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                }
            }
        };
        // The tap handler reads maxTextCount and the views set above.
        textContainer.setOnClickListener(new ContainerClickListener(this));
        // Runs last because restored views are given touchListener, which must already exist.
        restoreTextsFromFile();
    }

    /**
     * Runs the same server word check as checkAndAddText but without the checkingWord guard. On
     * success it replaces the text of the view captured when the dialog was confirmed.
     */
    private void applyEditedText(final String text, final DraggableText target) {
        loadData(LiveManager.getInstance().getApiService().checkTextFilterWord(text), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                if (code > 0) {
                    ToastUtil.showToast(getContext(), message);
                }
            }

            @Override
            protected void onSuccess() {
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                target.setText(text);
            }
        });
    }

    /**
     * Shows the selected mark on the circle matching textColor and clears the other three, so the
     * mark is on exactly one circle for these four colors.
     */
    private void updateColorSelection(DraggableText.TextColor textColor) {
        switch (textColor) {
            case WHITE:
                whiteColorIcon.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_text_filter_selected_color_icon);
                yellowColorIcon.setImageDrawable(null);
                greenColorIcon.setImageDrawable(null);
                blueColorIcon.setImageDrawable(null);
                break;
            case YELLOW:
                whiteColorIcon.setImageDrawable(null);
                yellowColorIcon.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_text_filter_selected_color_icon);
                greenColorIcon.setImageDrawable(null);
                blueColorIcon.setImageDrawable(null);
                break;
            case GREEN:
                whiteColorIcon.setImageDrawable(null);
                yellowColorIcon.setImageDrawable(null);
                greenColorIcon.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_text_filter_selected_color_icon);
                blueColorIcon.setImageDrawable(null);
                break;
            case BLUE:
                whiteColorIcon.setImageDrawable(null);
                yellowColorIcon.setImageDrawable(null);
                greenColorIcon.setImageDrawable(null);
                blueColorIcon.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_text_filter_selected_color_icon);
                break;
        }
    }
}
