/*
 * Pull-to-refresh list of the user's wearable props, with buttons to put a prop on or take it off.
 * PropProvider loads the list, and when the last page arrives, onLastPageReached hands both the
 * flat and the grouped props to PropListAdapter. The adapter calls back onUseClick and
 * onUnuseClick. Each use or removal builds its own GenericDataProvider request, shows a blocking
 * progress dialog, and on code 100 updates only the affected rows instead of reloading. A tip line
 * and the empty view both link to the prop shop, and pendingRefresh makes the list reload when the
 * user comes back from it.
 */
package com.m4399.renvania.controllers.privilege;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.PropListAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.privilege.PropProvider;
import com.m4399.renvania.entity.Prop;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.widget.OptionDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class PropFragment extends BasePullToRefreshRecyclerFragment implements PropListAdapter.PropActionListener {

    private PropProvider propProvider;
    private PropListAdapter propListAdapter;
    /**
     * Set when the shop page is opened. onResume consumes it once to reload the list.
     */
    private boolean pendingRefresh;
    // 选项对话框是否正在显示
    private boolean optionDialogShowing;


    private TextView tipsText;

    /**
     * 卸载道具
     *
     * @param prop
     * @param position
     */
    private void resetProp(final Prop prop, final int position) {
        // A new request object is built per call, so its callback reads this request's own code
        // and message. The prop and position are captured from the tap.
        final GenericDataProvider request = new GenericDataProvider(ApiType.Dynamic);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                hideProgressDialog();
                // Prefers the server's message; when there is none, the generic network-error text
                // is shown.
                if (TextUtils.isEmpty(request.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                }
            }

            @Override
            public void onBefore() {
                showProgressDialog("请稍后...", false, false, null);
            }

            @Override
            public void onSuccess() {
                // A response that arrives after the activity is destroyed is dropped before it
                // touches the adapter.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // Only code 100 marks the prop unused and redraws its row. Any other code still
                // shows the server message and closes the progress dialog.
                if (request.getCode() == 100) {
                    // 请求成功
                    prop.setUsed(false);
                    propListAdapter.notifyItemChanged(position);
                }
                if (!TextUtils.isEmpty(request.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                }
                hideProgressDialog();
            }
        });
        RequestParams params = new RequestParams();
        params.add("prop_id", prop.getId());
        request.request("privilege-resetProp.html", 0, params);
    }

    private void openPropShop() {
        // Does nothing when no shop URL is configured. Otherwise pendingRefresh is set before
        // leaving, so onResume reloads the list when the user comes back.
        if (!TextUtils.isEmpty(SwitchManager.getInstance().getMyShopUrl())) {
            pendingRefresh = true;
            ActiveDetailPageActivity.enterActivity(getActivity(), SwitchManager.getInstance().getMyShopUrl());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // Builds the tip from plain text, then an underlined orange segment, then a closing word.
        // The click listener is on the whole TextView, not only the coloured segment.
        SpannableStringBuilder builder = new SpannableStringBuilder("本页面仅展示佩戴型道具，其余道具可前往");
        SpannableString shop = new SpannableString("道具商城");
        shop.setSpan(new UnderlineSpan(), 0, shop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb300")),
                0, shop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(shop);
        builder.append("查看");
        tipsText.setText(builder);
        tipsText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openPropShop();
            }
        });
    }

    @Override
    protected void loadData() {
        propProvider.request("privilege-prop.html",0);
    }

    /**
     * Creates the provider lazily and returns the same instance every time, so loadData,
     * onLastPageReached and the base class all share one provider.
     */
    @Override
    protected NetworkDataProvider createDataProvider() {
        if (propProvider == null) {
            propProvider = new PropProvider();
        }
        return propProvider;
    }

    @Override
    protected void onLastPageReached() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The tip line is visible only when the provider holds data.
        tipsText.setVisibility(propProvider.hasData() ? View.VISIBLE : View.GONE);
        // Passes both the flat list and the groups. useProp later finds a prop's group through the
        // adapter's group map.
        propListAdapter.setData(propProvider.getProps(), propProvider.getGroupedProps());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (propListAdapter == null) {
            // Built lazily with this fragment as its PropActionListener, so button taps come back
            // to onUseClick and onUnuseClick.
            propListAdapter = new PropListAdapter(this);
        }
        return propListAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Pull-to-refresh and the return from the shop both reload through loadData.
        loadData();
    }

    @Override
    public void onBefore() {
        // Shows the loading state when a load starts.
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // Cleared before reloading, so a later resume does not reload again.
            pendingRefresh = false;
            handleRefresh();
        }
    }

    @Override
    protected View getEmptyView() {
        // Inflated fresh on each call. Its shop button goes through openPropShop, so it also sets
        // pendingRefresh.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_prop_list_empty, null);
        TextView shop = (TextView) view.findViewById(R.id.tv_to_shop);
        shop.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openPropShop();
            }
        });
        return view;
    }

    @Override
    public void onUseClick(final Prop prop, final int position) {
        // 判断是否需要显示对话框
        if (prop.isShowOption() && prop.getOptions().size() > 1) {
            // A choice dialog is offered only when the prop asks for one and has at least two
            // options. optionDialogShowing blocks a second dialog from a quick double tap until
            // the first is dismissed.
            if (optionDialogShowing) {
                return;
            }
            optionDialogShowing = true;
            OptionDialog optionDialog = new OptionDialog(getActivity(), prop.getOptionTitle(), prop.getOptions());
            optionDialog.setListener(new OptionDialog.OptionListener() {
                @Override
                public void onNothingSelected() {
                    ToastUtil.showToast(getActivity(), "请选择生效范围");
                }

                @Override
                public void onConfirm(int option) {
                    // Option index 1 maps to top = true and any other index to false; for example,
                    // choosing index 0 sends is_top=0.
                    useProp(prop, position, option == 1);
                }
            });
            optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    optionDialogShowing = false;
                }
            });
            optionDialog.show();
        } else {
            // Props without a choice are used with top = false. If isShowOption is true but there
            // are one or no options, is_top=0 is still sent.
            useProp(prop, position, false);
        }
    }

    @Override
    public void onUnuseClick(Prop prop, int position) {
        // Taking a prop off goes straight to the reset request, with no confirmation.
        resetProp(prop, position);
    }

    /**
     * 使用道具
     *
     * @param prop
     * @param position
     * @param top
     */
    private void useProp(final Prop prop, final int position, boolean top) {
        // Follows the same request pattern as resetProp: one request per call, a progress dialog,
        // a toast of the server message, and a row update on code 100.
        final GenericDataProvider request = new GenericDataProvider(ApiType.Dynamic);
        request.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                hideProgressDialog();
                if (TextUtils.isEmpty(request.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                }
            }

            @Override
            public void onBefore() {
                showProgressDialog("请稍后...", false, false, null);
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                if (request.getCode() == 100) {
                    // 请求成功
                    List<Prop> groupProps = (List<Prop>) propListAdapter.getGroupMap().get(prop.getGroupKey() + prop.getGroupId());
                    // In a group of several props, only one is worn at a time, so all members are
                    // cleared and then this one is set. The redraw starts at the group's first
                    // row: for example, position 7 with in-group position 2 and a group count of 4
                    // redraws rows 5 through 8.
                    if (groupProps.size() > 1) {
                        // 同组道具都需要更新
                        for (Prop item : groupProps) {
                            item.setUsed(false);
                        }
                        prop.setUsed(true);
                        propListAdapter.notifyItemRangeChanged(position - prop.getInGroupPosition(), prop.getGroupCount());
                    } else {
                        // A prop alone in its group only needs its own row marked used and
                        // redrawn.
                        prop.setUsed(true);
                        propListAdapter.notifyItemChanged(position);
                    }
                }
                if (!TextUtils.isEmpty(request.getMessage())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), request.getMessage());
                }
                hideProgressDialog();
            }
        });
        RequestParams params = new RequestParams();
        params.add("prop_id", prop.getId());
        // is_top is sent only for props that show options, as 1 or 0.
        if (prop.isShowOption()) {
            params.put("is_top", top ? 1 : 0);
        }
        request.request("privilege-useProp.html", 0, params);
    }

    @Override
    protected int getRefreshMode() {
        return 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_prop;
    }

    /**
     * Row taps do nothing; actions arrive only through the use and take-off callbacks.
     */
    @Override
    public void onItemClick(View v, int position) {
    }
}
