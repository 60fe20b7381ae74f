/*
 * Shows a list of tappable options anchored at the bottom of the screen, with an optional HTML
 * title and a thin divider wherever the group id changes between neighbours. Each row takes its
 * item's id as its view id, so a click hands that id to the OnOptionClickListener; the dialog does
 * not dismiss itself on a click. Image items show a resource, and text items pass their text to a
 * caller-supplied loader. showOptions rebuilds the rows on each call and then shows through
 * PriorityDialog.
 */
package com.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.utils.DensityUtils;
import com.dialog.textutils.TextViewHelper;

import java.util.ArrayList;

public class OptionDialog extends PriorityDialog implements View.OnClickListener {
    protected TextView titleView;
    private LinearLayout optionsLayout;
    private OnOptionClickListener clickListener;

    public OptionDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        this.initViews();
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.clickListener = listener;
    }

    protected void initViews() {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_view_dialog_with_options, null);
        this.titleView = (TextView) v.findViewById(R.id.tv_title);
        this.optionsLayout = (LinearLayout) v.findViewById(R.id.ll_options);
        // A 10000-pixel minimum width makes the content take the full width the window allows.
        v.setMinimumWidth(10000);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // 80 is Gravity.BOTTOM, so the dialog sits at the bottom edge.
        lp.gravity = 80;
        this.onWindowAttributesChanged(lp);
        // The animation style is looked up by name in the host app's package; getIdentifier
        // returns 0 when no such style exists.
        dialogWindow.setWindowAnimations(this.getContext().getResources().getIdentifier("Social_Share_Dialog_Animations", "style", this.getContext().getPackageName()));
        // Unlike the card dialogs, this one is cancelled by a touch outside.
        this.setCanceledOnTouchOutside(true);
        // This is Dialog's own setContentView, because this class does not extend CardDialog.
        this.setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // Reports the clicked row's id; the dialog stays open unless the listener dismisses it.
        if (this.clickListener != null) {
            this.clickListener.onOptionClick(v.getId());
        }
    }

    /**
     * Image items use resource ids, so no loader is needed.
     */
    public void showOptions(String title, ArrayList<OptionDialog.ImageOptionItem> items) {
        this.showOptions(title, items, null);
    }

    public <T extends OptionDialog.OptionItem> void showOptions(String title, ArrayList<T> items, OptionDialog.OptionImageLoader loader) {
        // A null list does nothing and does not show the dialog; an empty list shows only the
        // title.
        if (items != null) {
            if (!TextUtils.isEmpty(title)) {
                this.titleView.setVisibility(View.VISIBLE);
                TextViewHelper.setHtmlText(this.titleView, title);
            } else {
                this.titleView.setVisibility(View.GONE);
            }

            // Removes the rows from any earlier call before adding new ones.
            this.optionsLayout.removeAllViews();

            for (int i = 0; i < items.size(); ++i) {
                OptionDialog.OptionItem item = items.get(i);
                int padding = DensityUtils.dip2px(this.getContext(), 13.0F);
                // For example, groups 1, 1, 2 put one divider between the second and third rows;
                // the first row never gets one.
                if (i != 0 && item.getGroupId() != items.get(i - 1).getGroupId()) {
                    View v = new View(this.getContext());
                    v.setBackgroundColor(this.getContext().getResources().getColor(R.color.hui_ececec));
                    // The divider is 1 pixel high, with 13dp of space above and below.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lp.setMargins(0, padding, 0, padding);
                    this.optionsLayout.addView(v, lp);
                }

                View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_view_dialog_option_item, null);
                // Items with duplicate ids produce rows that report the same id.
                v.setId(item.getId());
                v.setOnClickListener(this);
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_logo);
                TextView textView = (TextView) v.findViewById(R.id.tv_content);
                TextViewHelper.setHtmlText(textView, item.getTitle());
                if (item instanceof ImageOptionItem) {
                    imageView.setImageResource(((ImageOptionItem) item).getImageRes());
                } else if (item instanceof TextOptionItem) {
                    String url = ((TextOptionItem) item).getText();
                    if (loader != null) {
                        loader.loadImage(url, imageView);
                    }
                }

                this.optionsLayout.addView(v);
            }

            // Goes through PriorityDialog.show, which skips showing when the dialog is already
            // showing or its Activity is finishing, and queues non-Normal priorities.
            super.show();
        }
    }

    public static class ImageOption implements ImageOptionItem {
        int id;
        int groupId;
        int imageRes;
        String title;

        /**
         * groupId comes before id in the argument order.
         */
        public ImageOption(int groupId, int id, int imageRes, String title) {
            this.groupId = groupId;
            this.id = id;
            this.imageRes = imageRes;
            this.title = title;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public int getImageRes() {
            return this.imageRes;
        }

        @Override
        public int getGroupId() {
            return this.groupId;
        }
    }

    public static class TextOption implements TextOptionItem {
        String title;
        int id;
        int groupId;
        String text;

        /**
         * The image text comes before the title in the argument order.
         */
        public TextOption(int groupId, int id, String text, String title) {
            this.groupId = groupId;
            this.id = id;
            this.text = text;
            this.title = title;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public String getText() {
            return this.text;
        }

        @Override
        public int getGroupId() {
            return this.groupId;
        }
    }

    public interface ImageOptionItem extends OptionDialog.OptionItem {
        int getImageRes();
    }

    public interface TextOptionItem extends OptionDialog.OptionItem {
        String getText();
    }

    public interface OptionImageLoader {
        void loadImage(String url, ImageView imageView);
    }

    public interface OptionItem {
        String getTitle();

        int getId();

        int getGroupId();
    }

    public interface OnOptionClickListener {
        void onOptionClick(int id);
    }
}
