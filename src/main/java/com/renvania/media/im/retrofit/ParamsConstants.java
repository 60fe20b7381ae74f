/*
 * Shared JSON key names for response bodies; the paging observer looks up data, count, page and
 * startKey through these constants.
 */
package com.renvania.media.im.retrofit;

/**
 * <pre>
 *     desc   : 接口数据的key常量
 * </pre>
 */
public class ParamsConstants {

    //其他通用
    public static final String KEY_DATA = "data";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PAGE = "page";
    public static final String KEY_START_KEY = "startKey";
    public static final String KEY_MORE = "more";
}
