/*
 * Holds one day's guardian earnings: date, estimated and real earnings as longs, a reason string,
 * and two int flags read as booleans.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

public class GuardianProfit {
    /**
     * The key task fills finishTask; isFinishTask and isAuth each treat only 1 as true.
     */
    @SerializedName("task")
    private int finishTask;
    @SerializedName("auth")
    private int auth;
    @SerializedName("date")
    private String date;
    @SerializedName("earning")
    private long estimateProfit;
    @SerializedName("reason")
    private String reason;
    @SerializedName("real_earning")
    private long realProfit;

    public String getDate() {
        return date;
    }

    public long getEstimateProfit() {
        return estimateProfit;
    }

    public long getRealProfit() {
        return realProfit;
    }

    public String getReason() {
        return reason;
    }

    public boolean isAuth() {
        return auth == 1;
    }

    public boolean isFinishTask() {
        return finishTask == 1;
    }
}
