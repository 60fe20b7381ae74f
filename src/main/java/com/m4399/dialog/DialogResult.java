package com.m4399.dialog;

/**
 * 对话框Result
 */
public enum DialogResult {
    /**
     * 警告框OK按钮
     */
    OK,

    /**
     * 警告框Cancel按钮
     */
    Cancel
}
