/*
 * Exercises the download side's DNS against the StandInServer: a direct HTTP DNS query through
 * HttpDnsClient, and the order in which DnsKidnapTuner moves a task through DNS types and a backup
 * HTTPS host. The tuner records its choice in the task extra "download.open.http.dns" and may
 * rewrite the task URL, and the second test reads both after each call.
 */
package com.download.okhttp.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.download.DownloadTask;
import com.download.dns2.CdnModel;
import com.framework.utils.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void httpDnsQueryGoesToTheStandInServer() {
        CdnModel cdn = HttpDnsClient.queryAliDns("cdn.downloads.example");

        assertFalse(cdn.isFailed());
        assertEquals("127.0.0.1", cdn.getFirstIp());
        // The query sends the host name as the host parameter of the sign_d request.
        assertEquals("cdn.downloads.example", server.lastRequest("sign_d").param("host"));
    }

    /**
     * Six calls: the first five report a change, and the sixth finds nothing left to try.
     */
    @Test
    public void tuningTriesEachDnsThenTheHttpsHostThenGivesUp() {
        DownloadTask task = new DownloadTask();
        String url = "http://cdn.downloads.example/apk/sample.apk";
        task.setUrl(url);
        CachingDns dns = new CachingDns(task, null);

        // The first call moves the task to TXDns.
        assertTrue(DnsKidnapTuner.tune(dns, task));
        assertEquals(DnsType.TXDns.getValue(), (int) task.getExtra("download.open.http.dns", -1));
        assertTrue(DnsKidnapTuner.tune(dns, task));
        assertTrue(DnsKidnapTuner.tune(dns, task));
        // By the third call the task is back on LocalDns with its URL switched to an https mirror
        // host under the same path.
        assertEquals(DnsType.LocalDns.getValue(), (int) task.getExtra("download.open.http.dns", -1));
        assertTrue(task.getUrl().startsWith("https://") && task.getUrl().contains(".mirror.example/apk/"));
        assertTrue(DnsKidnapTuner.tune(dns, task));
        assertTrue(DnsKidnapTuner.tune(dns, task));
        // the backup host is off: back to the original address, nothing left to try
        assertFalse(DnsKidnapTuner.tune(dns, task));
        // The task ends with the URL it started with.
        assertEquals(url, task.getUrl());
    }
}
