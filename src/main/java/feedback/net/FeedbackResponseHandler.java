/*
 * Base handler for the feedback API. It decodes the body as UTF-8 JSON, stores its code and passes
 * the result to the array hook or the object hook. After that it calls onResultReady. Any
 * exception while parsing or inside a hook goes to the two-argument onFailure instead, and
 * transport failures reach that method too, so a subclass overrides only the hooks it needs.
 */
package feedback.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈接口的应答：{"code":100,"result":...}。result 为数组时交给 handleArray，为对象时交给
 * handleObject，之后调用 onResultReady；应答不是 json 时按失败处理。
 */
public abstract class FeedbackResponseHandler extends AsyncHttpResponseHandler {

    /**
     * 服务器返回的 code，100 为成功
     */
    protected int code;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
            code = json.optInt("code");
            Object result = json.opt("result");
            // A missing or scalar result calls neither hook but still reaches onResultReady.
            if (result instanceof JSONArray) {
                handleArray((JSONArray) result);
            } else if (result instanceof JSONObject) {
                handleObject((JSONObject) result);
            }
        } catch (Exception e) {
            // Returning here keeps onResultReady from running after a failure.
            onFailure(statusCode, e);
            return;
        }
        onResultReady();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, error);
    }

    public void handleArray(JSONArray jsonArray) throws JSONException {
    }

    public void handleObject(JSONObject jsonObject) throws JSONException {
    }

    public void onResultReady() {
    }

    public void onFailure(int statusCode, Throwable error) {
    }
}
