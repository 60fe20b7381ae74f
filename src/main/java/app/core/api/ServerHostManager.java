/*
 * Manages a set of server hosts, each reached by index or preference. It reports the current host,
 * gives a host URL for a request URL, adds, removes and resets hosts, and tells whether a host is
 * enabled.
 */
package app.core.api;

public interface ServerHostManager {

    /**
     * 获取当前主机
     */
    String getCurrentHost();

    /**
     * 获取请求地址
     */
    String getHostUrl(String requestUrl);

    /**
     * 获取主机
     */
    @Deprecated
    String getHostUrlForPort(String domain, int index);

    @Deprecated
    boolean isHostLocked(int index);

    /**
     * 重置主机
     */
    void reset();

    /**
     * 移除服务器主机
     */
    boolean removeHost(int index);

    /**
     * 添加服务器主机
     * @param host 新的主机地址
     */
    boolean addHost(String host);

    String getHostName(int preference);

    String getHostAt(int preference);

    boolean isHostEnabled(int preference);
}
