/*
 * Holds the result of one request: status, headers, decoded body, byte length and a success flag.
 * The package-private setters return this, so HttpRequest can chain them while it fills the object
 * in. hasContent requires both success and a positive length, and getCharset reads the stored
 * headers, so setHeaders must run first.
 */
package app.net;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

public class HttpResponse2 {
    private String content;
    private Map<String, List<String>> headers;
    private int statusCode;
    private long contentLength = 0;
    private boolean successful;

    HttpResponse2 setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    HttpResponse2 setContent(String content, int length) {
        this.content = content;
        contentLength = length;
        return this;
    }

    HttpResponse2 setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
        return this;
    }

    HttpResponse2 setSuccessful(boolean successful) {
        this.successful = successful;
        return this;
    }

    String getCharset() {
        // A null headers map throws here. The key must match "Content-Type" exactly.
        List<String> contentType = headers.get("Content-Type");
        if (contentType != null && contentType.size() > 0) {
            // For example, "text/html; charset=ISO-8859-1" splits into two parts. Part 0 is
            // skipped, and the trimmed "charset=ISO-8859-1" splits on '=' to return "ISO-8859-1".
            // The name "charset" is matched case-sensitively.
            String[] valTemp = contentType.get(0).split(";");
            for (int i = 1; i < valTemp.length; i++) {
                String val = valTemp[i].trim();
                String[] a = val.split("=");
                if (a.length == 2 && a[0].equals("charset")) {
                    return a[1];
                }
            }
        }
        return "UTF-8";
    }

    public final String getContent() {
        return content;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    boolean hasContent() {
        // False for unsuccessful responses even if a body was read, and for successful ones with
        // an empty body.
        return contentLength > 0 && successful;
    }

    @Override
    @NonNull
    public String toString() {
        return "Response{" +
                "mStatusCode=" + statusCode +
                ", mHeaders=" + headers +
                ", mContentLength=" + contentLength +
                ", mContent='" + content + '\'' +
                '}';
    }
}
