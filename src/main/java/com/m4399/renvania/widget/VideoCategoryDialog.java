/*
 * Collects a text entry, such as a video title, together with one category from an optional
 * drop-down list. Typing is checked against maxLength, with a toast as the warning, and
 * toggleCategoryList shows or hides the list; picking an entry updates the shown name and
 * categoryId. Confirm checks the trimmed length again, logs an analytics event with the shown
 * category, and passes the text and id to the CategoryCallback; cancel and dismiss also notify it.
 * The list is filled only by setCategories; until then categoryId stays 0.
 */
package com.m4399.renvania.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedItemClickListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SoftInputUtils;

import java.util.HashMap;

/**
 * 视频上传后输入标题弹出框
 */
public class VideoCategoryDialog extends Dialog implements View.OnClickListener {
    /**
     * 0 turns off the length check in both the text watcher and confirm.
     */
    private int maxLength = 0;//最大限制
    /**
     * When false, confirm leaves the dialog open for the caller to close.
     */
    private boolean dismissOnConfirm = true;

    private Context context;
    private EditText inputView;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private Toast toast;

    private String titleText;
    private String hintText;
    private String toastMessage;
    private String confirmText;
    private String cancelText;
    private CategoryCallback callback;

    private ImageView triggerButton;//分类切换按钮
    private TextView categoryView;//显示游戏分类
    private ImageView clearButton;//清除按钮
    private String[] categories;//游戏分类
    private ListView listView;//游戏分类列表
    private LinearLayout categoryLayout;//整个分类的布局
    private int categoryId;//选择游戏类型后的id
    private SparseArray<String> categoryIds;
    /**
     * With more categories than this, the list height is fixed to this many rows and the list
     * scrolls.
     */
    private final int maxVisibleItems = 3;
    private View divider;
    private LinearLayout labelLayout;

    /**
     * Does not call initView, so this constructor sets up no layout, views or listeners.
     */
    public VideoCategoryDialog(Context context) {
        super(context);
        this.context = context;

    }

    public VideoCategoryDialog(Context context, String hintText) {
        this(context, null, hintText, null, null);
    }

    public VideoCategoryDialog(Context context, String titleText, String hintText) {
        this(context, titleText, hintText, null, null);
    }

    public VideoCategoryDialog(Context context, String hintText, String cancelText,
                               String confirmText) {
        this(context, null, hintText, cancelText, confirmText);
    }

    public VideoCategoryDialog(@NonNull Context context, String titleText, String hintText, String cancelText, String confirmText) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.context = context;
        this.titleText = titleText;
        this.hintText = hintText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        initView();
    }

    public void setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
    }

    public void setCallback(CategoryCallback callback) {
        this.callback = callback;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }


    public String getInputText() {
        return inputView.getText().toString();
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first; onDismiss runs on every dismissal, including after cancel and
        // confirm.
        if (inputView != null) {
            SoftInputUtils.hideSoftInput(context, inputView);
        }
        if (callback != null) {
            callback.onDismiss();
        }
        super.dismiss();

    }

    @Override
    public void onClick(View v) {
        // Without a callback both buttons are ignored and the dialog stays open.
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            callback.onCancel();
            dismiss();
        } else if (id == R.id.btn_confirm) {
            String content = inputView.getText().toString().trim();
            // Same trimmed-length rule as the text watcher; e.g. with maxLength 20, a 21-character
            // entry shows the toast, sends nothing and keeps the dialog open.
            if (maxLength != 0 && content.length() > maxLength) {
                showMaxLengthToast();
                return;
            } else {
                HashMap<String, String> map = new HashMap<>();
                // The event records the displayed category name, not its id.
                map.put("类型", categoryView.getText().toString());
                AnalyticsUtil.trackEventWithParams("videoinfo_choosegame_new_game_click", map);
                callback.onConfirm(content, categoryId);
                if (dismissOnConfirm) {
                    dismiss();
                }
            }
        }
    }

    private void initView() {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_video_upload_category, null);
        setContentView(contentView);
        titleView = findViewById(R.id.tv_title);
        inputView = (EditText) findViewById(R.id.et_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        categoryView = (TextView) findViewById(R.id.tv_category);
        clearButton = (ImageView) findViewById(R.id.iv_clear_content);
        triggerButton = (ImageView) findViewById(R.id.iv_trigger);
        categoryLayout = findViewById(R.id.ll_video_category);
        listView = findViewById(R.id.list_view);
        divider = findViewById(R.id.view);
        labelLayout = findViewById(R.id.ll_label_selected);

        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the text field right away.
        inputManager.showSoftInput(inputView, 1);
        // Each custom text replaces the layout default only when it is not empty.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            inputView.setHint(hintText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole trimmed text after every change, so the toast shows while the
                // text is over the limit and is cancelled once it fits again.
                if (maxLength != 0) {
                    String toastContent = inputView.getText().toString().trim();
                    if (toastContent.length() > maxLength) {
                        showMaxLengthToast();
                    } else {
                        cancelToast();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks before categories are set; position indexes the same array given
                // to the adapter.
                if (categories != null && categories.length > 0) {
                    String category = categories[position];
                    if (!TextUtils.isEmpty(category)) {
                        categoryView.setText(category);
                        categoryId = getCategoryId(category);
                        // Picking an entry also collapses the list.
                        toggleCategoryList();
                    }
                }
            }
        });
        triggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategoryList();
            }
        });
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategoryList();
            }
        });


    }

    private void showMaxLengthToast() {
        // Created once and reused, so its text is fixed at first display; later setToastMessage or
        // setMaxLength calls do not change it. The default text includes maxLength.
        if (toast == null) {
            toast = Toast.makeText(context,
                    TextUtils.isEmpty(toastMessage) ?
                            "最多输入" + maxLength + "个字" :
                            toastMessage, Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    private void toggleCategoryList() {
        // The trigger's selected state records whether the list is open; the divider and label row
        // are visible only while it is closed.
        if (triggerButton.isSelected()) {
            //list隐藏
            listView.setVisibility(View.GONE);
            triggerButton.setSelected(false);
            triggerButton.setImageResource(R.drawable.m4399_png_video_upload_category);
            divider.setVisibility(View.VISIBLE);
            labelLayout.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            triggerButton.setSelected(true);
            triggerButton.setImageResource(R.drawable.m4399_png_video_upload_category_display);
            divider.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
        }
    }


    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void setInputText(String title) {
        if (null != inputView) {
            inputView.setText(title);
            // Selects all of the new text, so the next keystroke replaces it.
            inputView.setSelection(0, title.length());
        }
    }

    public void setCategories(String[] categories, SparseArray<String> categoryMap) {
        this.categories = categories;
        categoryIds = categoryMap;
        // A null or empty array hides the whole category section.
        if (categories != null && categories.length > 0) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                    R.layout.m4399_view_dialog_video_upload_category_item, R.id.item_tv_category,
                    categories);
            listView.setAdapter(arrayAdapter);
            //默认
            categoryView.setText(categories[0]);
            // The first category is preselected, so once categories exist confirm always has a
            // chosen id.
            categoryId = getCategoryId(categories[0]);
            //选项个数
            if (categories.length > maxVisibleItems) {
                // Measures one row without constraints; the height is the row height plus the
                // divider, times 3; e.g. 40 px rows with a 1 px divider give 123 px.
                View listItem = arrayAdapter.getView(0, null, listView);
                listItem.measure(0, 0);//计算宽高
                int totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * maxVisibleItems;
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight;
                listView.setVerticalScrollBarEnabled(true);
                listView.requestFocus();
            } else if (categories.length == 1) {
                //不展示选项
                triggerButton.setVisibility(View.GONE);
            }

        } else {
            //不展示选项
            categoryLayout.setVisibility(View.GONE);
        }
    }

    private int getCategoryId(String category) {
        // Finds where the map holds this name with indexOfValue and returns the key there; e.g.
        // keys 5 and 9 with the name at index 1 give id 9. With no map, the id is 1.
        if (categoryIds != null && categoryIds.size() > 0) {
            //转换索引
            int index = categoryIds.indexOfValue(category);
            return categoryIds.keyAt(index);
        }
        return 1;
    }


    /**
     * onConfirm must be implemented; onCancel and onDismiss do nothing by default.
     */
    public static abstract class CategoryCallback {


        public abstract void onConfirm(String content, int categoryId);


        public void onCancel() {
        }


        public void onDismiss() {
        }
    }
}
