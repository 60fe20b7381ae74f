/*
 * Plain record for one task: reward amounts (growValue, activeValue, goldNum), a target count and
 * a completed count, two description strings, and int showType and isGain values. No method checks
 * these against one another.
 */
package com.m4399.renvania.entity;

public class FamilyTask {

    private int growValue;
    private String title;
    private int taskId;
    private int activeValue;
    private int goldNum;
    /**
     * num and taskCompletedNum are independent ints. No check keeps the completed count at or
     * below num, or keeps either non-negative.
     */
    private int num;
    private int taskCompletedNum;
    private String taskDes;
    private String numDes;
    /**
     * Default 0. The meaning of each showType value is not declared in this class.
     */
    private int showType;
    /**
     * An int rather than a boolean, defaulting to 0; callers decide which numbers count as gained.
     */
    private int isGain;


    public int getGrowValue() {
        return growValue;
    }

    public void setGrowValue(int growValue) {
        this.growValue = growValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getActiveValue() {
        return activeValue;
    }

    public void setActiveValue(int activeValue) {
        this.activeValue = activeValue;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTaskCompletedNum() {
        return taskCompletedNum;
    }

    public void setTaskCompletedNum(int taskCompletedNum) {
        this.taskCompletedNum = taskCompletedNum;
    }

    public String getTaskDes() {
        return taskDes;
    }

    public void setTaskDes(String taskDes) {
        this.taskDes = taskDes;
    }

    public String getNumDes() {
        return numDes;
    }

    public void setNumDes(String numDes) {
        this.numDes = numDes;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getIsGain() {
        return isGain;
    }

    public void setIsGain(int isGain) {
        this.isGain = isGain;
    }
}
