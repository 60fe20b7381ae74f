/*
 * Drives the resolver returned by HttpDnsResolver.getInstance against the StandInServer, switching
 * its DNS type and checking what it caches per host. The finally block puts the type back to
 * LocalDns and stops the server even when an assertion fails.
 */
package com.framework.net;

import static org.junit.Assert.assertEquals;

import com.framework.models.DnsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolverTest {

    @Test
    public void httpDnsAsksTheStandInServerAndKeepsItsAnswerForTheTtl() throws Exception {
        StandInServer server = StandInServer.startForTests();
        HttpDnsResolver resolver = HttpDnsResolver.getInstance();
        try {
            resolver.setDnsType(DnsType.ALDns);
            assertEquals("127.0.0.1", resolver.lookup("api.example").get(0).getHostAddress());
            // The query carries the looked-up host name as its host parameter.
            assertEquals("api.example", server.lastRequest("YOUR_ACCOUNT_ID/sign_d").param("host"));
            resolver.lookup("api.example");
            // The second lookup of the same host is answered from the cache, so the server has
            // still seen one request.
            assertEquals(1, server.requests().size());
            assertEquals(DnsType.ALDns, resolver.getCachedRecord("api.example").getDnsType());

            resolver.setDnsType(DnsType.TXDns);
            // After the switch a new host is resolved and cached under TXDns.
            assertEquals("127.0.0.1", resolver.lookup("cdn.example").get(0).getHostAddress());
            assertEquals(DnsType.TXDns, resolver.getCachedRecord("cdn.example").getDnsType());
        } finally {
            resolver.setDnsType(DnsType.LocalDns);
            server.stop();
        }
    }
}
