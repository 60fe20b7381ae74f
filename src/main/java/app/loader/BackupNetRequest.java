/*
 * Sends each request of a subclass through HttpRequestHelper.requestSimple instead of the default
 * request call; the rest of load stays BaseRequest2's.
 */
package app.loader;

import com.framework.net.BaseHttpRequest;
import com.framework.net.HttpRequestHelper;
import com.framework.net.RequestHandle;

import java.util.Map;

public abstract class BackupNetRequest extends BaseRequest2 {
    @Override
    protected RequestHandle createRequest(String path, Map<String, Object> merged, int method, BaseHttpRequest callback) {
        return HttpRequestHelper.getInstance().requestSimple(path, merged, method, callback);
    }
}
