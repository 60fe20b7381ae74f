/*
 * Gives the settings for HTTP requests: user agent, base URL and extra headers.
 */
package app.core.api;

import java.util.Map;

public interface HttpAgent {

    String getUserAgent();

    String getBaseUrl();

    Map<String, String> getHeaders();

}
