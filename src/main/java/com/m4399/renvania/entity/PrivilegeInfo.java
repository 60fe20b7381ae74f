/*
 * Holds one privilege entry: its key, title and hint text, two integer flags and a local flag for
 * whether the hint is shown. The integer flags are read as booleans by comparing them with 1, so
 * isOpen and hasPrivilege are true only for exactly 1.
 */
package com.m4399.renvania.entity;

public class PrivilegeInfo {

    /**
     * 键, 注: key为“stealth_rank”时代表隐身军阶功能
     */
    private String key;

    /**
     * 标题
     */
    private String title;

    /**
     * 提示
     */
    private String hint;

    /**
     * 特权状态, 值为1代表开启
     */
    private int status;

    /**
     * 是否满足特权条件, 值为1代表满足
     */
    private int meet;

    /**
     * 特权提示是否可见
     */
    private boolean isShowHint;

    private final String KEY_STEALTH_RANK = "stealth_rank";

    public PrivilegeInfo() {
        isShowHint = false;
    }

    public String getHint() {
        return hint;
    }

    public String getKey() {
        return key;
    }

    public int getMeet() {
        return meet;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any meet value other than 1, including the default 0, counts as not meeting the condition.
     */
    public boolean hasPrivilege() {
        return meet == 1;
    }

    public boolean isOpen() {
        return status == 1;
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    /**
     * Calls equals on the constant, so a null key gives false instead of throwing.
     */
    public boolean isStealthRank() {

        return KEY_STEALTH_RANK.equals(key);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMeet(int meet) {
        this.meet = meet;
    }

    public void setShowHint(boolean showHint) {
        isShowHint = showHint;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only 0 becomes 1, and every other value, such as 1 or an unexpected 2, becomes 0. After one
     * call the status is therefore 0 or 1.
     */
    public void switchStatus() {
        if (status == 0) {
            status = 1;
        } else {
            status = 0;
        }
    }
}
