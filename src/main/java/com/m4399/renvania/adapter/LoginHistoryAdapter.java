/*
 * Shows saved login usernames in a dropdown list, each row with a delete button. deleteItem
 * removes a name from the LoginHistory table through HistoryDAOImpl and from the in-memory list.
 * It then hides the list and its expand button when no names remain, or resizes the list to 44dp
 * per row. Resizing only happens after setList has been called.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.db.HistoryDAOImpl;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {

	private List<String> mUsernames;
	/**
	 * The single parameter is bound to the username being deleted.
	 */
	private String SQL_Delect_By_Lname = "delete from LoginHistory where Lname =?";
	private String TAG = "LoginHistoryAdapter";
	private HistoryDAOImpl historyDbDao;
	private LayoutInflater mInflater;
	private ImageButton mButton;
	private ListView mList;
	private Context mContext;

	public LoginHistoryAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public void setUsernames(List<String> usernames) {
		this.mUsernames = usernames;
	}

	public void setList(ListView lvHistory) {
		this.mList = lvHistory;
	}

	public void setButton(ImageButton ibtnEdittextExpansion) {
		this.mButton = ibtnEdittextExpansion;
	}

	@Override
	public int getCount() {
		return mUsernames == null ? 0 : mUsernames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String username = mUsernames.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.m4399_view_login_history_list_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tv_login_history = (TextView) convertView
					.findViewById(R.id.tv_login_history);
			viewHolder.ibtn_usename_delete = (ImageButton) convertView
					.findViewById(R.id.ibtn_usename_delete);
			viewHolder.view3 = convertView.findViewById(R.id.view3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 不是最后一条时分隔线左侧留出36dp边距，最后一条则铺满到左侧边缘。
		if(position != mUsernames.size() - 1){
			// Both branches reset the margin, because a recycled row may have been the last row
			// before.
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) viewHolder.view3.getLayoutParams();
			p.setMargins(DensityUtil.dip2px(mContext, 36), 0, 0, 0);
			viewHolder.view3.requestLayout();
		}else{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) viewHolder.view3.getLayoutParams();
			p.setMargins(0, 0, 0, 0);
			viewHolder.view3.requestLayout();
		}
		
		viewHolder.tv_login_history.setText(username);

		// The position is captured at bind time. After a delete, notifyDataSetChanged rebinds the
		// rows so each listener gets its current position.
		viewHolder.ibtn_usename_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用删除方法
				deleteItem(position);
			}
		});

		return convertView;
	}

	// 执行删除 弹出列表框删除 记录操作
	public void deleteItem(int position) {
		// 从DB中删除
		/**
		 * 1 获取DB
		 */
		historyDbDao = new HistoryDAOImpl(mContext);
		/**
		 * 2 删除 记录
		 */
		historyDbDao.operateDB(SQL_Delect_By_Lname,
				new String[] { mUsernames.get(position) });
		// 数据源处删除
		mUsernames.remove(position);
		// The name is read for the SQL delete before it is removed from the list, so these steps
		// must keep this order.
		notifyDataSetChanged();

		// A new DAO is created for each delete and released here once the delete is done.
		historyDbDao.onDestroy();
		
		// mList is only set through setList. Without it, the list and button are not resized or
		// hidden.
		if (mList == null || mContext == null) {
			return;
		}

		if (mUsernames.size() == 0) {// 没有 登录记录
			mList.setVisibility(View.GONE);
			mButton.setVisibility(View.GONE);
		} else {
			// Example: if dip2px gives 88px for 44dp, three remaining names set the list height to
			// 264px.
			int lvHeight = DensityUtil.dip2px(mContext, 44);
			lvHeight = lvHeight * mUsernames.size();
			ViewGroup.LayoutParams lvParams = mList.getLayoutParams();
			lvParams.height = lvHeight;
			mList.setLayoutParams(lvParams);
		}
	}

	
	
	/**
	 * Caches the username text, the delete button and the divider view3 for one row.
	 */
	private class ViewHolder {
		TextView tv_login_history;
		ImageButton ibtn_usename_delete;
		View view3;
	}
}
