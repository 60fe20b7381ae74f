package com.m4399.renvania.dataprovider;

/**
 * A request whose answer is only its code and message, under the name some pages use.
 */
public class DataProvider extends GenericDataProvider {

    public DataProvider(ApiType apiType) {
        super(apiType);
    }
}
