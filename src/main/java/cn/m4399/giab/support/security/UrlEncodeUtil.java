package cn.m4399.giab.support.security;

import cn.m4399.giab.support.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 编码输出，非 Base64。
 */
public class UrlEncodeUtil {
    /**
     * URL 编码
     *
     * @param data 待编码的数据
     * @return 返回 URL 编码结果
     */
    public static String urlEncode(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.wtf(e.getMessage());
            return data;
        }
    }
}
