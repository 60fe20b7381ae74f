/*
 * Shows a discover screen with a grid of labels and a list of label sorts, both filled from one
 * DiscoverDataProvider that requests "home-find.html". initViews binds the two adapters, and
 * initData registers a listener on the provider. loadData, pull refresh and network recovery all
 * start that same request, and the listener clears and refills the adapters through fillDataLabel.
 * mLoadDataFirst is shared by the listener and onNetworkChange. It keeps the full loading view and
 * the automatic retry limited to the time before the first successful load.
 */
package com.m4399.renvania.controllers.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.DiscoverGameSortAdapter;
import com.m4399.renvania.adapter.DiscoverLabelAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.DiscoverDataProvider;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.m4399.renvania.util.ListViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class DiscoverFragment extends BasePullToRefreshFragment implements
		OnNetworkChangeListener {
	private static final String TAG = DiscoverFragment.class.getSimpleName();
	/**
	 * Source of both the grid labels and the list sorts; created in initData and read by the grid
	 * click listener and fillDataLabel.
	 */
	private DiscoverDataProvider mDiscoverDataProvider;

	private GridView gvLabel;
	private DiscoverLabelAdapter mDiscoverLabelAdapter;
	/**
	 * Bound to the sort adapter, not the label adapter; its height is reset after every fill.
	 */
	private ListView lvLabel;
	private DiscoverGameSortAdapter mDiscoverGameSortAdapter;
	// 页面加载后是否还未刷新过数据
	private boolean mLoadDataFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m4399_fragment_discovers, container,
				false);
	}

	@Override
	protected void initViews() {
		gvLabel = (GridView) getView().findViewById(R.id.gv_label);
		lvLabel = (ListView) getView().findViewById(R.id.lv_label);
		// Without an activity the adapters stay null, which is why fillDataLabel repeats the same
		// check before touching them.
		if (getActivity() != null) {
			mDiscoverLabelAdapter = new DiscoverLabelAdapter(getActivity());
			gvLabel.setAdapter(mDiscoverLabelAdapter);
			mDiscoverGameSortAdapter = new DiscoverGameSortAdapter(getActivity());
			lvLabel.setAdapter(mDiscoverGameSortAdapter);
		}
		gvLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The position indexes the provider's label list directly. This matches the grid
				// because fillDataLabel clears the adapter and then adds exactly that list.
				map.put("labelName", mDiscoverDataProvider.getLabels().get(position).getName());
				MobclickAgent.onEvent(getActivity(), "discover_label_hot_click", map);
				Label label = mDiscoverDataProvider.getLabels().get(position);
				LabelActivity.startWithTypeAndId(getActivity(), label.getId(), label.getType());
			}
		});
	}

	@Override
	protected void initData() {
		mDiscoverDataProvider = new DiscoverDataProvider();
		mDiscoverDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
				// 如果是第一次加载，则显示正在加载界面
				if (mLoadDataFirst) {
					DiscoverFragment.this.showLoading();
				}
			}
			
			@Override
			public void onSuccess() {
				// 判断是否有数据
				if (mDiscoverDataProvider.hasData()) {
					// Clearing first keeps a refresh from appending the labels after the old ones;
					// the sort adapter is given a whole new list, so it needs no clear.
					mDiscoverLabelAdapter.clear();
					fillDataLabel();
				}
				hideLoading();
				// From here on, onBefore no longer shows the loading view and network changes no
				// longer trigger a reload.
				mLoadDataFirst = false;
				DiscoverFragment.this.setRefreshCompleted();
			}

			@Override
			public void onFailure(Throwable error, String content,
								  HttpRequestFailureType failureType, JSONObject result) {
				// With no cache, only the network error tip is shown and mLoadDataFirst stays
				// true, so a later network change retries. With cache, the cached data is shown
				// just as on success.
				if (!failureType.hasCache()) {
					tipsView.showNetworkAnomaly();
				} else {
					if (mDiscoverDataProvider.hasData()) {
						mDiscoverLabelAdapter.clear();
						fillDataLabel();
					}
					hideLoading();
				}
				// Ends the pull indicator in both branches, so a failed pull does not stay
				// spinning.
				DiscoverFragment.this.setRefreshCompleted();
			}

		});
	}

	@Override
	protected void loadData() {
		// Page 0 with no parameters; this single request serves the first load, pull refresh and
		// network recovery.
		mDiscoverDataProvider.loadData("home-find.html", 0, null);
	}

	protected void fillDataLabel() {
		// The adapters exist only if initViews ran while attached to an activity.
		if (getActivity() == null) {
			return;
		}
		mDiscoverLabelAdapter.addAll(mDiscoverDataProvider.getLabels());
		mDiscoverLabelAdapter.notifyDataSetChanged();
		mDiscoverGameSortAdapter.setLabelSorts(mDiscoverDataProvider.getLabelSorts());
		mDiscoverGameSortAdapter.notifyDataSetChanged();

		// 重新设置ListView高度
		ListViewUtil.setListViewHeight(lvLabel);
	}

	@Override
	protected void handleRefresh() {
		MobclickAgent.onEvent(getActivity(), "discover_all_refresh");
		loadData();
	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) getView();
	}

	/**
	 * 手机网络状态变化监听
	 */
	@Override
	public void onNetworkChange(NetworkState networkState) {
		// Reloads only when some connection exists and no load has succeeded yet. For example,
		// after a failed first load with no cache, regaining a network triggers handleRefresh.
		if (networkState != NetworkState.NONE && mLoadDataFirst) {
			handleRefresh();
		}
	}

	@Override
	protected boolean onLoadMore(PullToRefreshBase<?> refreshView,
			boolean fromStart) {
		// The discover data comes from the single page-0 request, so a pull for more always
		// returns false.
		return false;
	}
}
