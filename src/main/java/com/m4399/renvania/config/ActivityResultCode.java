/*
 * Result codes that screens return to the activity that started them.
 */
package com.m4399.renvania.config;

public class ActivityResultCode {
    /** 设置界面返回 */
    public static final int RESULT_SETTING = 5;
    public static final int RESULT_COLLECT = 6;
    /** 登录界面返回 */
    public static final int RESULT_LOGIN = 10;
}
