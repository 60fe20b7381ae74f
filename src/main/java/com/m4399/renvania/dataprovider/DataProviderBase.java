package com.m4399.renvania.dataprovider;

/**
 * 数据提供者基类
 *
 */
public class DataProviderBase {
}
