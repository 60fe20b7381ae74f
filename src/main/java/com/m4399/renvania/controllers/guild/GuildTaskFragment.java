/*
 * Shows the guild task list, a scrollable description panel that can replace it, and a per-row
 * action for claiming a task. taskProvider is assigned only in createDataProvider. loadData and
 * handleRefresh request through it, and the click handlers and onLastPageReached read from it.
 * onLastPageReached copies the tasks into the adapter and the HTML description into the text view.
 * Claiming runs from the adapter listener into requestGainTask, which sends a separate request
 * and, on success, updates only the affected row.
 */
package com.m4399.renvania.controllers.guild;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.FamilyTaskAdapter;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.FamilyTaskProvider;
import com.m4399.renvania.dataprovider.account.TaskIdProvider;
import com.m4399.renvania.entity.FamilyTask;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

/**
 * 公会任务界面
 */

public class GuildTaskFragment extends BasePageDataFragment {

    /**
     * The list and the description text share one area, and the two image buttons swap which of
     * them is visible, along with the title.
     */
    private  RecyclerView recyclerView;
    private  FamilyTaskAdapter taskAdapter;
    private FamilyTaskProvider taskProvider;
    private  ImageView desButton;
    private  ImageView desBackButton;

    private  TextView taskDesText;
    private  Animation slideInAnimation;
    private  TextView titleText;

    @Override
    protected void initViews() {
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new FamilyTaskAdapter();
        recyclerView.setAdapter(taskAdapter);
        desButton= (ImageView) findViewById(R.id.iv_task_des);
        desBackButton= (ImageView) findViewById(R.id.iv_task_des_back);
        taskDesText= (TextView) findViewById(R.id.tv_task_des);
        // Lets a long description scroll inside the TextView instead of being cut off at its
        // bounds.
        taskDesText.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleText = (TextView) findViewById(R.id.title);
        // Loaded once here and replayed each time the description panel is opened.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.m4399_ypsdk_xml_anim_dialog_slide_in_from_right);

        desButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                desButton.setVisibility(View.GONE);
                taskDesText.setVisibility(View.VISIBLE);
                desBackButton.setVisibility(View.VISIBLE);
                titleText.setText("说明");
                // The slide-in runs only when the provider holds a non-empty description, so an
                // empty panel is shown without animation.
                if(!TextUtils.isEmpty(taskProvider.getTaskDesc())){
                    taskDesText.startAnimation(slideInAnimation);
                }
                AnalyticsUtil.trackEvent("guild_task_button_instructions_click");
            }
        });
        // Undoes every visibility and title change made by desButton, bringing back the list view.
        desBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDesText.setVisibility(View.GONE);
                desBackButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                desButton.setVisibility(View.VISIBLE);
                titleText.setText("公会任务");
                AnalyticsUtil.trackEvent("guild_task_instructions_button_back_click");
            }
        });
        // The adapter reports both the task id and its row position, and both go to
        // requestGainTask so that its success callback can find and redraw that row.
        taskAdapter.setTaskGainListener(new FamilyTaskAdapter.OnTaskGainListener() {
            @Override
            public void onTaskGain(int taskId,int position) {
                requestGainTask(taskId,position);
            }
        });

    }

    @Override
    protected void loadData() {
        // The response is read back from taskProvider in onLastPageReached.
        taskProvider.request("groupTask.html",0,null);
    }



    /**
     * Keeps a typed reference to the provider it returns, so the fragment can call
     * FamilyTaskProvider getters such as getTasks and getTaskDesc.
     */
    @Override
    protected NetworkDataProvider createDataProvider() {
        taskProvider = new FamilyTaskProvider();
        return taskProvider;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_family_task;
    }

    @Override
    protected void onLastPageReached() {
        // Tasks are replaced only when the provider has data, so an empty response leaves the
        // current rows in place, while the description is set in either case.
        if(taskProvider.hasData()){
            // 填充数据
            taskAdapter.replaceAll(taskProvider.getTasks());
        }
        taskDesText.setText(Html.fromHtml(taskProvider.getTaskDesc()));
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }
    /**
     * 请求领取任务
     */
    private void requestGainTask(final int id,final int position){
        // The claim request carries only the task id, under the key task_id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("task_id",id);
        final TaskIdProvider taskIdProvider = new TaskIdProvider();
        // onError only shows a toast, and onBefore is empty, so no progress indicator is shown
        // while a claim is pending.
        taskIdProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject originalJson) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.ypsdk_network_error_please_try_again);
            }

            @Override
            public void onSuccess() {
                // Stops before touching views or showing toasts once the hosting activity is gone.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The list may have changed size since the tap, so an out-of-range position yields
                // null instead of an index exception.
                FamilyTask task = position < taskProvider.getTasks().size()
                        ? taskProvider.getTasks().get(position) : null;
                // The row is marked only if it still holds the task id the provider reports. For
                // example, if task 7 was claimed at position 2 but position 2 now holds task 9,
                // the server message is shown instead. notifyItemChanged redraws that single row.
                if(task!=null && task.getTaskId()==taskIdProvider.getTaskId()){
                    task.setIsGain(2);
                    taskAdapter.notifyItemChanged(position);
                    ToastUtil.showToast(getContext(), "领取成功");
                    AnalyticsUtil.trackEvent("guild_task_button_get_click");
                }else{
                    if (!TextUtils.isEmpty(taskIdProvider.getMessage())) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), taskIdProvider.getMessage());
                    }
                }

            }

            @Override
            public void onBefore() {

            }
        });
        // The success and error handling lives in the callback set above, so this call only sends
        // the request.
        taskIdProvider.request("groupTask-draw.html",1,requestParams);
    }
}
