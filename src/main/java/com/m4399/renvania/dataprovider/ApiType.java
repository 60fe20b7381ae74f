package com.m4399.renvania.dataprovider;

/**
 * 接口类型
 *
 */

public enum ApiType {
    /**
     * 静态接口 缓存
     */
    Static,

    /**
     * 静态接口 不缓存
     */
    StaticNoCache,

    /**
     * 动态接口  不缓存
     */
    Dynamic,

    /**
     * 动态接口   缓存
     */
    DynamicNeedCache,

    /**
     * 个推统计
     */
    GeTuiStatistical,

    /**
     * 登录接口  不缓存
     */
    Login;

}
