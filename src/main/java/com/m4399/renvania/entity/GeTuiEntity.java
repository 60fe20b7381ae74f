/*
 * Holds push key-value fields as public fields. extContent stays a raw string and is parsed by
 * JsonUtil on each getExtContent call, with no caching.
 */
package com.m4399.renvania.entity;

import com.m4399.renvania.util.JsonUtil;

import org.json.JSONObject;

/**
 * 描述：个推kv数据
 */

public class GeTuiEntity {

    /**
     * 标题
     */
    public String title;

    /**
     * 类型
     */
    public int type;
    /**
     * 内容
     */
    public String content;

    /**
     * 模板
     */
    public String template;
    public String trace;

    public String logo;


    public int tjType;
    public String extContent;
    public int versionBelow;
    public int versionAbove;

    /**
     * Parsing repeats on each call, so keep the result rather than calling this repeatedly.
     */
    public JSONObject getExtContent() {
        return JsonUtil.parseJsonObject(extContent);
    }

}
