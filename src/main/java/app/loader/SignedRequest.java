/*
 * Signs request parameters: collectParams fills a string map, and fillParams copies its non-empty
 * values in sorted key order and adds sign, the signContent result over those values joined
 * together.
 */
package app.loader;

import android.text.TextUtils;

import com.framework.helpers.AppNativeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SignedRequest extends BaseRequest2 {
    @Override
    protected void fillParams(String requestUrl, Map params) {
        Map<String, String> signedParams = new HashMap<>();
        collectParams(requestUrl, signedParams);
        List<String> ketSet = new ArrayList<>(signedParams.keySet());
        Collections.sort(ketSet);
        String keyValueCombileStr = "";
        StringBuilder data = new StringBuilder();
        // Example: {b:2, a:1, c:""} sends a=1 and b=2 and signs "12"; empty values are left out of
        // both.
        for (int index = 0; index < ketSet.size(); ++index) {
            keyValueCombileStr = ketSet.get(index);
            String value =  signedParams.get(keyValueCombileStr);
            if (!TextUtils.isEmpty(value)) {
                params.put(keyValueCombileStr, value);
                data.append(value);
            }
        }
        keyValueCombileStr = data.toString();
        params.put("sign", this.signContent(keyValueCombileStr));

    }

    protected String signContent(String content) {
        return AppNativeHelper.getServerApi(content);
    }

    protected abstract void collectParams(String requestUrl, Map<String, String> keyValueMap);
}
