/*
 * Decodes image bytes into a Bitmap with BitmapFactory and keeps the Set-Cookie header value,
 * looked up by that exact key.
 */
package cn.m4399.giab.support.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Map;

public class ImageResponse {

    private String cookie;
    private Bitmap bitmap;

    public void parse(byte[] bytes, Map<String, String> headers) {
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        cookie = headers.get("Set-Cookie");
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCookie() {
        return cookie;
    }
}
