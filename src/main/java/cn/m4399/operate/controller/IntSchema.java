/*
 * Wraps a plain int as a CodedEnum, so page codes such as 4 can be passed without a fixed enum.
 */
package cn.m4399.operate.controller;

import cn.m4399.common.callback.CodedEnum;

/**
 * CodedEnum 的实现，在不需要固定代码枚举时用以快速构造代码对象。
 */
public class IntSchema implements CodedEnum {
    private int code;

    public IntSchema(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
