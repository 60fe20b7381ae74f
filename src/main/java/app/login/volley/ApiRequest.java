/*
 * Wraps a Volley request that sends a form POST or a GET, decodes the JSON reply and hands a
 * ResultWrapper<T> to a ResultCallback. A T built by reflection decides through
 * ApiResult.isSuccess whether a reply counts as success; parseNetworkResponse then marks it with
 * response_code 100, and deliverResponse lets the same T parse the body and passes it out. Volley
 * failures become fixed error codes with string resources, and 301/302/303 replies are retried as
 * a GET to the Location header. Requests reach the shared queue from RequestQueueHolder through
 * enqueue.
 */
package app.login.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.login.auth.core.Resources2;
import logging.core.Logger;
import lib.union.core.common.util.ResultCallback;
import lib.union.core.common.util.ResultWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ApiRequest<T extends ApiResult> extends Request<JSONObject> {
  private ResultCallback<T> callback;
  private final Map<String, String> params;
  private final T parser;
  private final Class<T> responseClass;
  /**
   * Guards callback, which cancel clears on one thread while deliverResponse reads it on the
   * delivery thread.
   */
  private final Object lock = new Object();

  private ApiRequest(int method, String url,
      Map<String, String> params,
      Class<T> responseClass,
      ResultCallback<T> callback) {
    // The error listener closes over the constructor's callback argument, not the field.
    super(method, url, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Logger.error("error response: %s, %s", url, error.toString());
        callback.onResult(toLoginError(error));
      }

      private ResultWrapper<T>
          toLoginError(VolleyError error) {
        // NoConnectionError is checked before NetworkError because in Volley it is a subclass of
        // it; in the other order it would get 183 instead of 184.
        if (error instanceof AuthFailureError) {
          return new ResultWrapper<>(
              181L,
              false,
              Resources2.StringRes.m4399_login_volley_auth_failure_error);
        } else if (error instanceof ClientError) {
          return new ResultWrapper<>(
              182L,
              false,
              Resources2.StringRes.m4399_login_volley_client_error);
        } else if (error instanceof NoConnectionError) {
          return new ResultWrapper<>(
              184L,
              false,
              Resources2.StringRes.m4399_login_volley_no_connection_error);
        } else if (error instanceof NetworkError) {
          return new ResultWrapper<>(
              183L,
              false,
              Resources2.StringRes.m4399_login_volley_network_error);
        } else if (error instanceof ParseError) {
          return new ResultWrapper<>(
              185L,
              false,
              Resources2.StringRes.m4399_login_volley_parse_error);
        } else if (error instanceof ServerError) {
          return new ResultWrapper<>(
              186L,
              false,
              Resources2.StringRes.m4399_login_volley_server_error);
        } else if (error instanceof TimeoutError) {
          return new ResultWrapper<>(
              187L,
              false,
              Resources2.StringRes.m4399_login_volley_timeout_error);
        }

        // Only reached for error types not listed above; the HTTP status code becomes the result
        // code, or 183 when there is no network response.
        return new ResultWrapper<>(
            error.networkResponse != null ? error.networkResponse.statusCode : 183L,
            false,
            Resources2.StringRes.m4399_login_volley_network_error);
      }
    });

    this.params = params;
    // parser is null when T cannot be instantiated, e.g. without an accessible no-argument
    // constructor, since createInstance only prints the exception.
    parser = createInstance(responseClass);
    this.responseClass = responseClass;
    this.callback = callback;
  }

  private T createInstance(Class<T> clazz) {
    T o = null;
    try {
      o = clazz.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return o;
  }

  public ApiRequest(String url,
      Map<String, String> params,
      Class<T> responseClass,
      ResultCallback<T> callback) {
    this(Method.POST, url, params, responseClass, callback);
  }

  public ApiRequest(String url,
      Class<T> responseClass,
      ResultCallback<T> callback) {
    this(Method.GET, url, null, responseClass, callback);
  }

  /**
   * Builds a JSON-like string of params for the debug log in enqueue only: digit-only values stay
   * bare, empty ones become "", others are quoted, e.g. {a=x, n=12} gives {"a":"x", "n":12}; null
   * or empty params give {}.
   */
  private String encodeParams() {
    if (params == null) {
      return "{}";
    }

    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    if (!iterator.hasNext()) return "{}";

    StringBuilder builder = new StringBuilder();
    builder.append('{');
    Map.Entry<String, String> entry;
    for (; ; ) {
      entry = iterator.next();
      String value = entry.getValue();
      if (TextUtils.isEmpty(value)) {
        value = "\"\"";
      } else if (!TextUtils.isDigitsOnly(value)) {
        value = "\"" + value + "\"";
      }
      builder.append('"')
          .append(entry.getKey())
          .append('"')
          .append(':')
          .append(value);
      if (!iterator.hasNext()) {
        return builder.append('}').toString();
      }
      builder.append(',').append(' ');
    }
  }

  @Override public void cancel() {
    super.cancel();
    synchronized (lock) {
      callback = null;
    }
  }

  /**
   * 服务器端以 301/302/303 跳转时，让请求重定向到 Location 指向的 URL。
   *
   * @param error Response error from remote.
   */
  @Override public void deliverError(VolleyError error) {
    // A redirect reply arrives here as an error; with a non-empty Location, a new GET with the
    // same response class and current callback is queued and this error is not delivered. The
    // original params are not sent again.
    if (error.networkResponse != null) {
      final int sc = error.networkResponse.statusCode;
      if (301 == sc
          || sc == 302
          || sc == 303) {

        final String location = error.networkResponse.headers.get("Location");
        if (!TextUtils.isEmpty(location)) {
          new ApiRequest<>(location, responseClass, this.callback).enqueue();
          return;
        }
      }
    }

    super.deliverError(error);
  }

  @Override protected Map<String, String> getParams() {
    return params;
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(
      NetworkResponse response) {

    try {
      String jsonString =
          new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
      Logger.debug("URL=%s, STATUS_CODE=%d, RESPONSE_DATA=%s", getUrl(), response.statusCode,
          jsonString);
      JSONObject jsonResponse = new JSONObject(jsonString);
      // response_code 100 is the only success marker deliverResponse checks; a reply the parser
      // rejects lacks it and is reported as a failure.
      if (parser.isSuccess(response.statusCode, jsonResponse)) {
        jsonResponse.put("response_code", 100L);
      }

      return Response.success(
          new JSONObject(jsonResponse.toString()), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // Undecodable or non-JSON bodies go to fallbackResponse, which still succeeds if the status
      // code alone satisfies the parser.
      return fallbackResponse(response);
    } catch (JSONException je) {
      return fallbackResponse(response);
    }
  }

  @Override public int compareTo(Request<JSONObject> other) {
    Priority left = this.getPriority();
    Priority right = other.getPriority();

    // Higher priority comes first (right minus left ordinal, e.g. HIGH against NORMAL gives a
    // negative result); equal priorities keep queue order by sequence number.
    return left == right ? this.getSequence() - other.getSequence() :
        right.ordinal() - left.ordinal();
  }

  public void enqueue() {
    setTag(ApiRequest.class.getName());
    // A 15-second timeout with zero retries, so each request gets one attempt.
    setRetryPolicy(
        new com.android.volley.DefaultRetryPolicy(
            15000, 0, 1));
    Logger.debug("URL=%s, ARGS=%s", getUrl(), encodeParams());
    RequestQueueHolder.getQueue().add(this);
  }

  /**
   * 服务端返回值不标准，但按状态码已判定为成功时，走这段逻辑。
   *
   * @param response Response from remote.
   */
  private Response<JSONObject> fallbackResponse(
      NetworkResponse response) {

    if (parser.isSuccess(response.statusCode, null)) {
      try {
        JSONStringer stringer = new JSONStringer().object()
            .key("response_code")
            .value(100L)
            .key("message")
            .value("not standard response but success")
            .key("result")
            .object()
            .endObject()
            .endObject();

        return Response.success(
            new JSONObject(stringer.toString()),
            HttpHeaderParser.parseCacheHeaders(response));
      } catch (JSONException e) {
        return Response.error(new ParseError(response));
      }
    } else {
      return Response.error(new ParseError(response));
    }
  }

  @Override
  protected void deliverResponse(JSONObject response) {
    ResultCallback<T> c;
    synchronized (lock) {
      c = callback;
    }

    if (c == null) {
      return;
    }

    // Without the marker the error code defaults to 183. A "code" field overrides the reported
    // code in both branches, e.g. {"response_code":100,"code":5,"result":{...}} yields code 5 with
    // success true and the parser filled from "result".
    long errorCode = response.optLong("response_code", 183L);
    String msg = response.optString("message", "");
    long code = errorCode;
    if (!response.isNull("code")) {
      code = response.optInt("code");
    }

    ResultWrapper<T> result;
    if (errorCode == 100L) {
      JSONObject obj = response.optJSONObject("result");
      // Falls back to parsing the whole object when there is no "result" object.
      parser.parseResponse(obj != null ? obj : response);

      result = new ResultWrapper<>(code, true, msg, parser);
    } else {
      result = new ResultWrapper<>(code, false, msg);
    }
    c.onResult(result);
  }
}
