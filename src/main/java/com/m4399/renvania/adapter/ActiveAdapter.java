/*
 * Binds Active entries to list rows, filling in the poster, title and description. The action
 * button's label comes from one type value that applies to every row.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.Active;

public class ActiveAdapter extends QuickAdapter<Active> {

	public static final int TYPE_NOW = 0;

	public static final int TYPE_PAST = 1;

	public static final int TYPE_FUTURE = 2;

	private Context mContext;

	/**
	 * Defaults to 0, which is TYPE_NOW, until setType is called.
	 */
	private int type;

	public ActiveAdapter(Context context) {
        this(context, R.layout.m4399_view_active_item);
    }

    public ActiveAdapter(Context context,int layoutResId) {
        super(context,layoutResId);
        mContext = context;
    }

	@Override
	protected void convert(BaseAdapterHelper adapterHelper, Active active) {
		adapterHelper.setImageUrl(R.id.iv_active, active.getPoster());
		adapterHelper.setText(R.id.tv_active_title, active.getTitle());
		adapterHelper.setText(R.id.tv_active_description,
				active.getDescription());
		// TYPE_FUTURE also greys the button text. Any other type value leaves the button
		// unchanged.
		switch (type) {
		case TYPE_NOW:
			adapterHelper.setText(R.id.btn_enter, "立即加入");
			break;
		case TYPE_PAST:
			adapterHelper.setText(R.id.btn_enter, "查看结果");
			break;
		case TYPE_FUTURE:
			adapterHelper.setText(R.id.btn_enter, "即将开始");
			adapterHelper.setTextColor(R.id.btn_enter, mContext.getResources().getColor(R.color.hui_888888));
			break;
		}
	}

	/**
	 * Takes effect for rows bound after this call. It does not refresh rows that are already
	 * shown.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
