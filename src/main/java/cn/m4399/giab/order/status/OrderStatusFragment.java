/*
 * Full-screen fragment that shows a payment result. It picks a success or abnormal view from the
 * current order status and uses that view's layout and binding. On its first resume it fetches the
 * server status, fills the warm tips and takes the progress bar to 100.
 */
package cn.m4399.giab.order.status;

import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallbackAdapter;
import cn.m4399.giab.support.component.SmoothProgressBar;

public class OrderStatusFragment extends AbsFragment {

    private StatusView statusView;
    private OrderStatusLoader statusLoader;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean prepareArguments() {
        // The view chosen here also supplies the layout id, so getLayoutId depends on this having
        // run first.
        statusView = StatusViewFactory.create();
        statusLoader = new OrderStatusLoader();
        return true;
    }

    @Override
    protected void initViews() {
        statusView.bindView(getActivity(), rootView);

        setClickListenerById(R.id.iv_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return statusView.getLayoutId();
    }

    @Override
    public void onResume() {
        super.onResume();

        final SmoothProgressBar progressBar =
                (SmoothProgressBar) findViewById(R.id.support_smooth_progress_bar);
        progressBar.setProgressDrawable(ThemeHelper.getHsbDrawable());

        // loaded is set after any response, success or failure, so later resumes do not send the
        // request again.
        if (!statusLoader.loaded) {
            statusLoader.load(new ResultCallbackAdapter<Void>() {
                @Override
                public void onResult(InternalResult<Void> result) {
                    // When this returns true the tips are not filled and the bar is left where it
                    // is.
                    if (RechargeManager.getInstance().abortIfNotReady(getActivity())) {
                        return;
                    }
                    statusView.fillWarmTips(getActivity());
                    progressBar.changeProgress(100, true);
                }
            });
        }
    }

}
