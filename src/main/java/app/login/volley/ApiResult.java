package app.login.volley;

import org.json.JSONObject;

/**
 * isSuccess may receive a null response when the body was not valid JSON.
 */
public interface ApiResult {
  /**
   * {@code response} 中的信息解析为可用数据，子类与服务器端交互数据时使用
   *
   * @param response From server
   */
  void parseResponse(JSONObject response);

  /**
   * status code 是否直接表明成功
   *
   * @param statusCode http status code
   * @param response Server response body
   * @return Http 状态码直接表明请求成功
   */
  boolean isSuccess(int statusCode, JSONObject response);
}
