/*
 * Sends each request of a subclass through HttpManager.sendRequest instead of the default
 * HttpRequestHelper.request; the rest of load stays BaseRequest2's.
 */
package app.loader;

import com.framework.net.BaseHttpRequest;
import com.framework.net.HttpManager;
import com.framework.net.RequestHandle;

import java.util.Map;

public abstract class AltNetRequest extends BaseRequest2 {
    @Override
    protected RequestHandle createRequest(String path, Map<String, Object> merged, int method, BaseHttpRequest callback) {
        return HttpManager.getInstance().sendRequest(path, merged, method, callback);
    }
}
