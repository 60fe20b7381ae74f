package cn.m4399.common.callback;

import java.io.Serializable;

/**
 * 带有整数编码的枚举
 */
public interface CodedEnum extends Serializable {

    /**
     * 获取枚举值
     * 
     * @return 枚举值
     */
    int getCode();
}
