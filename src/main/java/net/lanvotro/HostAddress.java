/*
 * Pairs a host name with a port and turns them into an InetSocketAddress, which tries to resolve
 * the name when it is built and rejects ports outside 0 to 65535.
 */
package net.lanvotro;

import java.net.InetSocketAddress;

/**
 * 描述：Host地址，提供Host与端口号的配置与转换
 */
class HostAddress {
    private final String host;
    private final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public InetSocketAddress toSocketAddress() {
        return new InetSocketAddress(host, port);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
