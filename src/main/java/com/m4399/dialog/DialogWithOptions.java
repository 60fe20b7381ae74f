/*
 * Builds and shows a bottom-anchored list dialog of tappable options. The constructor runs
 * initView once to inflate the layout, anchor the window to the bottom and set its animation. Each
 * show call then clears and rebuilds the option rows from the given models before displaying the
 * dialog. Each row's view id is set to its option's id, and onClick forwards that id to whatever
 * listener is set at click time. Logos come from a drawable resource for IOptionModel or from the
 * caller's loader for IOptionNetworkModel.
 */
package com.m4399.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.utils.DensityUtils;
import com.m4399.dialog.utils.TextViewUtils;

import java.util.ArrayList;

/**
 * 带有选项的列表类型的弹框
 */
public class DialogWithOptions extends BaseDialog implements View.OnClickListener {

    protected TextView mTvTitle;
    private LinearLayout mLLOpions;
    private OnOptionItemClickListener mListener;

    public DialogWithOptions(Context context) {
        super(context, R.style.Theme_Dialog);
        initView();
    }

    protected void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_with_options, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mLLOpions = (LinearLayout) contentView.findViewById(R.id.ll_options);
        // Asks for more width than a screen has, so the content takes the full width the dialog
        // window grants.
        contentView.setMinimumWidth(10000);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // Applies the edited attributes; gravity BOTTOM anchors the dialog to the bottom edge,
        // with x and y as offsets from there.
        onWindowAttributesChanged(lp);

        // The style is looked up by name in the host package at run time; getIdentifier returns 0
        // when no such style exists.
        dialogWindow.setWindowAnimations(getContext().getResources().getIdentifier(
                "Social_Share_Dialog_Animations", "style", getContext().getPackageName()));
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (mListener != null) mListener.onItemClick(v.getId());
    }

    public void setOnOptionItemClickListener(OnOptionItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Passes a null loader, so only drawable-resource logos are shown.
     */
    public void show(String title, ArrayList<IOptionModel> options) {
        show(title, options, null);
    }

    /**
     * A null list returns without showing the dialog; an empty list shows it with no rows.
     */
    public <T extends IOptionBaseModel> void show(String title, ArrayList<T> options, IOptionNetworkLogoLoader loader) {
        if (options == null) return;
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            TextViewUtils.setViewHtmlText(mTvTitle, title);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // Clearing first keeps rows from an earlier show from piling up.
        mLLOpions.removeAllViews();
        for(int i = 0; i < options.size();i++) {
            IOptionBaseModel option = options.get(i);
            int padding = DensityUtils.dip2px(getContext(), 13);
            // A divider goes only where the group id differs from the previous row, so groups must
            // be adjacent: ids 1,1,2,1 give dividers before the third and fourth rows.
            if(i != 0 && option.getGroupId() != options.get(i - 1).getGroupId()) {
                View divideView = new View(getContext());
                divideView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_ececec));
                LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                divideParams.setMargins(0, padding, 0, padding);
                mLLOpions.addView(divideView, divideParams);
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_option_item, null);
            // Options sharing an id reach the listener as the same id, so their rows cannot be
            // told apart.
            view.setId(option.getId());
            view.setOnClickListener(this);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_logo);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

            TextViewUtils.setViewHtmlText(tvContent, option.getText());

            if (option instanceof IOptionModel) {
                IOptionModel optionModel = (IOptionModel) option;
                imageView.setImageResource(optionModel.getLogoId());
            } else if (option instanceof IOptionNetworkModel) {
                IOptionNetworkModel optionModel = (IOptionNetworkModel) option;
                String url = optionModel.getLogo();
                // Without a loader, network logos keep the layout's default image; other model
                // types get no logo set.
                if (loader != null) loader.loadLogo(url, imageView);
            }

            mLLOpions.addView(view);
        }
        super.show();
    }

    /**
     * Group id drives dividers, id drives click reports, and the text is rendered as HTML.
     */
    public interface IOptionBaseModel {
        int getGroupId();
        int getId();
        String getText();
    }

    public static class OptionNetworkModel implements IOptionNetworkModel{

        String mLogo;
        String mText;
        int mId;
        int mGroupId;

        public OptionNetworkModel(int groupId, int id, String logo, String text) {
            mGroupId = groupId;
            mId = id;
            mLogo = logo;
            mText = text;
        }

        @Override
        public String getLogo() {
            return mLogo;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getId() {
            return mId;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }
    }

    public static class OptionModel implements IOptionModel {
        int mLogoId;
        String mText;
        int mId;
        int mGroupId;

        public OptionModel(int groupId, int id, int logoId, String text) {
            mGroupId = groupId;
            mId = id;
            mLogoId = logoId;
            mText = text;
        }

        @Override
        public int getLogoId() {
            return mLogoId;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getId() {
            return mId;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }
    }

    public interface IOptionModel extends IOptionBaseModel{
        int getLogoId ();
    }

    public interface IOptionNetworkModel extends IOptionBaseModel{
        String getLogo();
    }

    /**
     * Supplied by the caller to fetch a network logo into the row's ImageView; the dialog does no
     * loading itself.
     */
    public interface IOptionNetworkLogoLoader {
        void loadLogo(String url, ImageView imageView);
    }

    public interface OnOptionItemClickListener {
        void onItemClick (int id);
    }
}
