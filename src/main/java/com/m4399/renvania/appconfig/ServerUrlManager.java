/*
 * Chooses the CDN and API hosts the app talks to and can fail over to legacy hosts. The startup
 * config's sample rate decides: 1 fixes the online hosts, while 2 reads HTTP_ENVIRONMENT to pick a
 * t2, test, ot or online host. The CDN and API base URLs are built in the constructor and cached;
 * getHostUrlForPort swaps a group to its legacy host and sets the flag that isHostEnabled reports,
 * and reset rebuilds the cache. Port or index 1 is the CDN group, 3 and 4 are the API group, and 5
 * gives an empty host.
 */
package com.m4399.renvania.appconfig;

import app.core.api.ServerHostManager;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.m4399.framework.BaseApplication;

public class ServerUrlManager implements ServerHostManager {
    private static ServerUrlManager instance;

    private static final String CDN_T2_URL = "https://test-gateway.example/redirect/cdn.example/t2";
    private static final String CDN_TEST_URL = "https://test-gateway.example/redirect/cdn.example/test";
    private static final String CDN_OT_URL = "https://test-gateway.example/redirect/cdn.example/ot";
    private static final String CDN_ONLINE_URL = "https://cdn.example";
    private static final String CDN_LEGACY_URL = "http://cdn-backup.example";
    private static final String API_T2_URL = "https://test-gateway.example/redirect/app.example/t2/";
    private static final String API_TEST_URL = "https://test-gateway.example/redirect/app.example/test/";
    private static final String API_OT_URL = "https://test-gateway.example/redirect/app.example/ot/";
    private static final String API_ONLINE_URL = "https://app.example/";


    private static final String DLS_HOST_T2 = "https://test-gateway.example";
    private static final String DLS_HOST_TEST = "https://test-gateway.example";
    private static final String DLS_HOST_OT = "https://test-gateway.example";
    private static final String DLS_HOST_ONLINE_A = "https://test-gateway.example";
    private static final String DLS_HOST_ONLINE_B = "https://test-gateway.example";
    private static final String DLS_HOST_DEFAULT = "https://test-gateway.example";

    private static final String API_ONLINE_HOST = "https://api.example";
    private static final String LEGACY_API_HOST = "http://api-backup.example";

    /**
     * Set once the CDN host (cdnSwitched) or API host (apiSwitched) has been swapped for its
     * legacy host; reset() rebuilds the URLs but leaves these flags set.
     */
    private boolean cdnSwitched = false;
    private boolean apiSwitched = false;

    /**
     * Cached base URLs returned by getHostAt; they hold the environment host until
     * getHostUrlForPort swaps in a legacy host, and reset() restores them.
     */
    private String cdnUrl;
    private String apiUrl;

    private ServerUrlManager() {
        cdnUrl = buildCdnUrl();
        apiUrl = buildApiUrl();
    }

    public static ServerUrlManager getInstance() {
        synchronized (ServerUrlManager.class) {
            if (instance == null) {
                instance = new ServerUrlManager();
            }
        }
        return instance;
    }


    @Override
    public synchronized String getCurrentHost() {
        String host = "";
        // Unlike buildCdnUrl, a sample rate other than 1 or 2 leaves host empty, and an empty
        // string passes through standIn unchanged; under rate 2 an unknown or null environment
        // falls back to API_ONLINE_URL.
        switch (BaseApplication.getApplication().getStartupConfig().getSampleRate()) {
            case 1: {
                host = API_ONLINE_URL;
                break;
            }
            case 2: {
                String configString = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
                if ("t2".equals(configString)) {
                    host = API_T2_URL;
                } else if ("test".equals(configString)) {
                    host = API_TEST_URL;
                } else if ("ot".equals(configString)) {
                    host = API_OT_URL;
                } else if ("online".equals(configString)) {
                    host = API_ONLINE_URL;
                } else {
                    host = API_ONLINE_URL;
                }
                break;
            }
        }
        return standIn(host);
    }

    /**
     * Returns the cached URL without rebuilding it. After a failover, index 1 gives the legacy CDN
     * host and 3 or 4 give the legacy API host until reset(); 5 gives an empty string and any
     * other index falls back to the CDN URL.
     */
    @Override
    public synchronized String getHostAt(int index) {
        String hostUrl;

        switch (index) {
            case 1: {
                hostUrl = cdnUrl;
                break;
            }

            case 5: {
                hostUrl = "";
                break;
            }


            case 3:
            case 4: {
                hostUrl = apiUrl;
                break;
            }

            default: {
                hostUrl = cdnUrl;
            }

        }

        return hostUrl;
    }

    private static synchronized String buildCdnUrl() {

        String url = CDN_ONLINE_URL;
        switch (BaseApplication.getApplication().getStartupConfig().getSampleRate()) {
            case 1: {
                url = CDN_ONLINE_URL;
                break;
            }
            case 2: {
                String environment = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);

                if ("t2".equals(environment)) {
                    url = CDN_T2_URL;

                } else if ("test".equals(environment)) {
                    url = CDN_TEST_URL;

                } else if ("ot".equals(environment)) {
                    url = CDN_OT_URL;

                } else if ("online".equals(environment)) {
                    url = CDN_ONLINE_URL;

                } else {
                    url = CDN_ONLINE_URL;

                }
                break;
            }
        }
        return standIn(url);
    }

    private static synchronized String buildApiUrl() {
        String url = API_ONLINE_HOST;
        switch (BaseApplication.getApplication().getStartupConfig().getSampleRate()) {
            case 1: {
                url = API_ONLINE_HOST;

                break;
            }
            case 2: {
                String environment = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
                // The toggle is unboxed straight to boolean, so a null setting throws
                // NullPointerException; either branch maps t2, test and ot to their DLS hosts and
                // online or unknown environments to API_ONLINE_HOST.
                boolean isHttps = (Boolean) ConfigFacade.get(SysConfigKey.SETTING_HTTPS_TOGGLE);
                if (isHttps) {
                    if ("t2".equals(environment)) {
                        url = DLS_HOST_T2;
                    } else if ("test".equals(environment)) {
                        url = DLS_HOST_TEST;
                    } else if ("ot".equals(environment)) {
                        url = DLS_HOST_OT;
                    } else if ("online".equals(environment)) {
                        url = API_ONLINE_HOST;
                    } else {
                        url = API_ONLINE_HOST;
                    }
                } else {
                    if ("t2".equals(environment)) {
                        url = DLS_HOST_T2;

                    } else if ("test".equals(environment)) {
                        url = DLS_HOST_TEST;

                    } else if ("ot".equals(environment)) {
                        url = DLS_HOST_OT;

                    } else if ("online".equals(environment)) {
                        url = API_ONLINE_HOST;

                    } else {
                        url = API_ONLINE_HOST;

                    }
                }
                break;
            }
        }
        return standIn(url);
    }

    /**
     * Names the legacy host for each port without touching state: 1 and the default give
     * CDN_LEGACY_URL, 3 and 4 give LEGACY_API_HOST, and 5 gives an empty string.
     */
    @Override
    public synchronized String getHostName(int port) {

        String hostUrl;
        switch (port) {

            case 1: {
                hostUrl = CDN_LEGACY_URL;
                break;
            }

            case 5: {
                hostUrl = "";
                break;
            }


            case 3:
            case 4: {
                hostUrl = LEGACY_API_HOST;
                break;
            }

            default: {
                hostUrl = CDN_LEGACY_URL;
            }
        }
        return standIn(hostUrl);
    }

    /**
     * True only after getHostUrlForPort has switched the matching group: port 1 reads cdnSwitched,
     * 3 and 4 read apiSwitched, and any other port is false.
     */
    @Override
    public boolean isHostEnabled(int port) {
        boolean enable;
        switch (port) {
            case 1: {
                enable = cdnSwitched;
                break;
            }
            case 3:
            case 4: {
                enable = apiSwitched;
                break;
            }

            default: {
                enable = false;
            }

        }
        return enable;
    }

    /**
     * Recomputes both cached URLs from the current sample rate and environment, so a changed
     * HTTP_ENVIRONMENT takes effect; the switched flags are not cleared.
     */
    @Override
    public synchronized void reset() {
        cdnUrl = buildCdnUrl();
        apiUrl = buildApiUrl();
    }

    @Override
    public synchronized String getHostUrlForPort(String originalUrl, int port) {
        String hostUrlForPort = originalUrl;

        // 将地址中的当前域名替换为备用域名，并记录已切换
        switch (port) {
            case 1: {
                // The environment URL is rebuilt rather than read from cdnUrl, because cdnUrl may
                // already hold the legacy host while originalUrl still carries the environment
                // host. With rate 1 and no renvania.server, a URL starting with CDN_ONLINE_URL
                // gets CDN_LEGACY_URL in its place; a URL without that host comes back unchanged,
                // but the switch is still recorded.
                String old = buildCdnUrl();
                cdnUrl = standIn(CDN_LEGACY_URL);

                hostUrlForPort = originalUrl.replace(old, cdnUrl);
                cdnSwitched = true;
                break;
            }


            case 3:
            case 4: {
                // The API group on ports 3 and 4 gets the same swap: the buildApiUrl host is
                // matched and the switch is recorded in apiSwitched. Any other port returns
                // originalUrl untouched.
                String oldUrl = buildApiUrl();
                apiUrl = standIn(LEGACY_API_HOST);

                hostUrlForPort = originalUrl.replace(oldUrl, apiUrl);
                apiSwitched = true;

                break;
            }

            default: {
                break;
            }
        }

        return hostUrlForPort;
    }

    @Override
    public String getHostUrl(String specif) {
        return null;
    }

    /**
     * Ports 1, 3 and 4, the groups that have legacy hosts, report true; every other port reports
     * false.
     */
    @Override
    public boolean isHostLocked(int port) {
        switch (port) {
            case 3:
            case 1:
            case 4:
                return true;
        }
        return false;
    }

    @Override
    public boolean removeHost(int port) {
        if (port == 3 || port == 4) {
            return true;
        }

        return false;
    }

    @Override
    public boolean addHost(String host) {
        return false;
    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
     * scheme://host/path becomes ${renvania.server}/host/path.
     */
    private static String standIn(String url) {
        String server = System.getProperty("renvania.server");
        // A URL that already starts with the server value is returned as it is, so applying
        // standIn twice changes nothing; only a lowercase scheme is matched, and an empty string
        // stays empty.
        return server == null || url == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }
}
