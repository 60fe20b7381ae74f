/*
 * Collects family tasks from an optional task_list array into a list, plus a top-level task
 * description. Every key is read with opt methods, so absent values become 0 or empty text instead
 * of failing. Tasks from each parse are appended to the same list, which nothing here clears, and
 * hasData is true once any task exists.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FamilyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTaskProvider extends NetworkDataProvider {

    private List<FamilyTask> tasks = new ArrayList<>();

    private String taskDesc;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing or non-array task_list adds no tasks, but task_desc is still read below.
        JSONArray dataJson = jsonObject.optJSONArray("task_list");
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject taskJson = dataJson.optJSONObject(i);
                FamilyTask task = new FamilyTask();
                //任务ID
                task.setTaskId(taskJson.optInt("task_id"));
                //条件(标题)
                task.setTitle(taskJson.optString("title"));
                //数量
                task.setNum(taskJson.optInt("num"));
                //任务完成度
                task.setNumDes(taskJson.optString("num_str"));
                //金币数量
                task.setGoldNum(taskJson.optInt("gold_coin"));
                //赠送活跃度
                task.setActiveValue(taskJson.optInt("act_value"));
                //赠送成长值
                task.setGrowValue(taskJson.optInt("growth_value"));
                //已经完成次数
                task.setTaskCompletedNum(taskJson.optInt("completed_num"));
                //任务描述
                task.setTaskDes(taskJson.optString("task_desc"));
                //展示类型
                task.setShowType(taskJson.optInt("show_type"));
                // 是否可领取
                task.setIsGain(taskJson.optInt("is_draw"));
                // Appended to the shared list, so a second parse adds its tasks after those of the
                // first.
                tasks.add(task);
            }
        }
        // This is the top-level task_desc, separate from each task's own task_desc; it is empty
        // text when absent.
        taskDesc = jsonObject.optString("task_desc");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return tasks.size() != 0;
    }

    public List<FamilyTask> getTasks() {
        return tasks;
    }

    public String getTaskDesc() {
        return taskDesc;
    }
}
