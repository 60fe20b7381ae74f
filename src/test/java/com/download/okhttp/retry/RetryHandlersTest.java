/*
 * Feeds single failures to RetryHandlers.dispatch for a HeadDownloadTask wrapping a task that
 * points at the StandInServer, and checks the status and extras the handling leaves on the task.
 * setUp builds a fresh DownloadTask for each test with its URL and package name set.
 */
package com.download.okhttp.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.download.DownloadTask;
import com.download.exception.ServerFileNotFoundException;
import com.download.okhttp.dns.DnsType;
import com.download.okhttp.task.HeadDownloadTask;
import com.framework.utils.AppContextHolder;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlersTest {
    StandInServer server;
    DownloadTask task;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        task = new DownloadTask();
        task.setUrl(server.url("https://cdn.downloads.example/apk/sample.apk"));
        task.setPackageName("com.example.rules");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noSpaceLeftEndsTheDownloadWithoutRetry() {
        // The storage write permission is granted before the ENOSPC failure is dispatched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The failure is handled, with dispatch returning true, and the task is left at status 9.
        assertTrue(RetryHandlers.dispatch(new HeadDownloadTask(task),
                new IOException("write failed: ENOSPC (No space left on device)")));
        assertEquals(9, task.getStatus());
    }

    @Test
    public void fileMissingOnTheServerAfterTheDnsSwitchEndsTheDownload() {
        // The task is already on ALDns when the missing-file error arrives.
        task.putOption("download.open.http.dns", DnsType.ALDns.getValue());

        assertTrue(RetryHandlers.dispatch(new HeadDownloadTask(task), new ServerFileNotFoundException(task.getUrl())));
        // The download ends at status 7 with the not-found flag set and the DNS type dropped back
        // to LocalDns.
        assertEquals(7, task.getStatus());
        assertTrue(task.getExtra("download.server.file.not.found", false));
        assertEquals(DnsType.LocalDns.getValue(), (int) task.getExtra("download.open.http.dns", -1));
    }
}
