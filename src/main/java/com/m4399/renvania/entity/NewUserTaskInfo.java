/*
 * Plain holder for four image or URL strings: a dialog background, its button, a floating image
 * and an entry logo. Each field is read and written only through its own getter and setter, with
 * no checks, and stays null until set.
 */
package com.m4399.renvania.entity;

public class NewUserTaskInfo {
    //弹窗背景url
    private String dialogBgUrl;
    //弹窗按钮图片url
    private String dialogBtnUrl;
    //悬浮框图片
    private String suspendImage;
    //新任务入口logo
    private String taskEntranceImgUrl;

    public String getDialogBgUrl() {
        return dialogBgUrl;
    }

    public String getDialogBtnUrl() {
        return dialogBtnUrl;
    }

    public String getSuspendImage() {
        return suspendImage;
    }

    public String getTaskEntranceImgUrl() {
        return taskEntranceImgUrl;
    }

    public void setDialogBgUrl(String dialogBgUrl) {
        this.dialogBgUrl = dialogBgUrl;
    }

    public void setDialogBtnUrl(String dialogBtnUrl) {
        this.dialogBtnUrl = dialogBtnUrl;
    }

    public void setSuspendImage(String suspendImage) {
        this.suspendImage = suspendImage;
    }

    public void setTaskEntranceImgUrl(String taskEntranceImgUrl) {
        this.taskEntranceImgUrl = taskEntranceImgUrl;
    }

}
