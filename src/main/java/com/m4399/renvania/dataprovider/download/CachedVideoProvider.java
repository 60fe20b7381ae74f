/*
 * Local data provider that has no loading step and whose hasData always reports that no data is
 * present.
 */
package com.m4399.renvania.dataprovider.download;

import com.m4399.renvania.dataprovider.LocalDataProvider;

/**
 * 加载缓存视频数据
 */
public class CachedVideoProvider extends LocalDataProvider {


    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected void loadLocalData() throws Exception {

    }

}
