/*
 * Plugs the app's own upgrade model into the shared upgrade request: each JSON response is parsed
 * by constructing a MyAppUpgradeModel from the raw string.
 */
package com.m4399.renvania.appconfig;

import com.m4399.renvania.upgrade.models.MyAppUpgradeModel;
import com.ralterix.models.AppUpgradeModel;
import com.ralterix.request.AppUpgradeRequest;

public class UpgradeDataSource extends AppUpgradeRequest {
    /**
     * 应用升级对象
     *
     * @param jsonString 接口返回json
     * @return 解析后升级对象
     */
    @Override
    protected AppUpgradeModel createModel(String jsonString) {
        return new MyAppUpgradeModel(jsonString);
    }
}
