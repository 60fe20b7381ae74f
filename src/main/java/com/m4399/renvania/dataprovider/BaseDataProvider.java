package com.m4399.renvania.dataprovider;

/**
 * 数据加载基类
 */
public abstract class BaseDataProvider extends NetworkDataProvider {
}
