/*
 * Integer mode flags: default mode is 0, second mode is 2.
 */
package com.m4399.renvania.constants;

/**
 * 定义模式的标记
 */
public interface ModeConstants {
    /**
     * 默认模式
     */
    final static int DEFAULT_MODE = 0;
    final static int SECOND_MODE = 2;
}
