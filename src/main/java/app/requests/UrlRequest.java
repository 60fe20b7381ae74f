/*
 * Sends a request to a caller-set url with a caller-set method code, turning a stored query string
 * into the parameter map. The response is ignored, and isEmpty is always false.
 */
package app.requests;

import android.text.TextUtils;

import app.loader.BaseRequest2;

import com.framework.net.ResultListener2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class UrlRequest extends BaseRequest2 {
    private int apiType;
    private String params;
    private int method;
    private String url;

    @Override
    protected void clearAllData() {

    }

    @Override
    protected void handleResponse(JSONObject jsonObject) {
    }

    public void setApiType(int i) {
        this.apiType = i;
    }

    /**
     * Params are stored as given and URL-decoded per key and value; if decoding throws, the previous value is kept.
     */
    public void setParams(String str) {
        try {
            // The decoded result is discarded; this call only rejects strings that fail to decode,
            // such as a "%" not followed by two hex digits.
            URLDecoder.decode(str, "UTF-8");
            this.params = str;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int i) {
        this.method = i;
    }

    @Override
    public void load(ResultListener2 listener) {
        load(this.url, this.method, listener);
    }

    // absolute urls always use api type 5
    @Override
    protected int getApiType() {
        // Example: a url of "/api/x", an empty url or a null url returns the set apiType, while
        // any url starting with "http" returns 5.
        if (TextUtils.isEmpty(this.url) || !this.url.startsWith("http")) {
            return this.apiType;
        }
        return 5;
    }

    @Override
    protected void fillParams(String str, Map map) {
        // Unset params add nothing to the map.
        if (this.params == null) {
            return;
        }
        for (String pair : this.params.split("&")) {
            // Example: "a=1&b&c=x=y" gives a to "1", b to "", and c to "", because "c=x=y" splits
            // into three parts and so takes the else branch.
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                map.put(decode(keyValue[0]), decode(keyValue[1]));
            } else {
                map.put(decode(keyValue[0]), "");
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
