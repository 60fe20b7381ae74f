/*
 * Holds one guardian task's daily progress: required and finished amounts, earnings, a day label
 * and rule text.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianTask {

    /**
     * The key plan fills this boolean; the key finish goes to finishTime, not here.
     */
    @SerializedName("plan")
    private boolean finish = false;
    @SerializedName("task")
    private int taskTime;
    @SerializedName("finish")
    private int finishTime;
    @SerializedName("earning")
    private long profit;
    @SerializedName("day_time")
    private String dayTime;
    /**
     * Starts as an empty string, so getProfitIntroduce gives "" rather than null when rule is
     * absent.
     */
    @SerializedName("rule")
    private String profitIntroduce = "";

    public String getDayTime() {
        return dayTime;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public long getProfit() {
        return profit;
    }

    public String getProfitIntroduce() {
        return profitIntroduce;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public boolean isFinish() {
        return finish;
    }
}
