package cn.m4399.common.callback.wrapper;

/**
 * 启动参数的标记接口
 */
public interface LaunchParam<T> {

}
