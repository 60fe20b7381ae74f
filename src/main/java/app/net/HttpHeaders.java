/*
 * Holds the headers of one request in a HashMap. createDefault seeds it with a "UserAgent" entry
 * taken from the http.agent system property, and addHeader goes through HttpRequest.putParam, so
 * empty keys are skipped.
 */
package app.net;

import java.util.HashMap;

public class HttpHeaders {
    private HashMap<String, String> headers;

    static HttpHeaders createDefault() {
        HttpHeaders h = new HttpHeaders();
        h.headers = new HashMap<>();
        return h.addHeader("UserAgent", System.getProperty("http.agent"));
    }

    public HttpHeaders addHeader(String key, String value) {
        HttpRequest.putParam(headers, key, value);
        return this;
    }

    HashMap<String, String> getHeaders() {
        return headers;
    }
}
