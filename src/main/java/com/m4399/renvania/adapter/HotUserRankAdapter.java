/*
 * Binds each user in the hot-user ranking to an item showing the nickname, a circular profile
 * picture and, for the top three, a rank badge. QuickAdapter calls convert for each position with
 * a helper over that item's views. Every bind also sizes the item and the photo in proportion to
 * the screen width.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.view.CircleImageView;

import java.util.List;

/**
 * 热门达人排行Adapter
 *
 */
public class HotUserRankAdapter extends QuickAdapter<User> {

	private Context mContext;

	public HotUserRankAdapter(Context context) {
		this(context, R.layout.m4399_view_hot_hotuser_item);
		mContext = context;
	}

	public HotUserRankAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		mContext = context;
	}

	public HotUserRankAdapter(Context context, int layoutResId, List<User> data) {
		super(context, layoutResId, data);
		mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, User user) {
		helper.setText(R.id.tv_userName, user.getUserNick());
		ImageUtil.displayImageWithPlaceholder(user.getPictureURL(), (CircleImageView) helper.getView(R.id.civ_playerPhoto), false);

		// Only positions 0 to 2 get a rank medal background. Later positions have the background
		// cleared.
		switch (helper.getPosition()) {
		case 0:
			helper.setBackgroundRes(R.id.iv_rankLevel, R.drawable.m4399_png_hotuser_rank_1);
			break;
		case 1:
			helper.setBackgroundRes(R.id.iv_rankLevel, R.drawable.m4399_png_hotuser_rank_2);
			break;
		case 2:
			helper.setBackgroundRes(R.id.iv_rankLevel, R.drawable.m4399_png_hotuser_rank_3);
			break;
		default:
			// Zero clears the badge, so a recycled item that held a top-three medal does not keep
			// it.
			helper.setBackgroundRes(R.id.iv_rankLevel, 0);
			break;
		}
		// The item is 20% of the screen width wide and 24.17% tall, and the photo is a square of
		// 11.67%. On a 1080 px screen that is 216 by 261 px and 126 by 126 px.
		int screenWidth = DensityUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams params=helper.getView().getLayoutParams();
		params.width = (int)(screenWidth*0.2);
		params.height = (int)(screenWidth*0.2417);
		helper.getView().setLayoutParams(params);
		ViewGroup.LayoutParams userparams=helper.getView().findViewById(R.id.civ_playerPhoto).getLayoutParams();
		userparams.width = (int)(screenWidth*0.1167);
		userparams.height = (int)(screenWidth*0.1167);
		helper.getView().findViewById(R.id.civ_playerPhoto).setLayoutParams(userparams);
	}

}
