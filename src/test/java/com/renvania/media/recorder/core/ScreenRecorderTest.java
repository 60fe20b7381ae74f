/*
 * Checks that calls made out of turn are reported through the listener with CLIENT_ERROR_CODE. A
 * fresh recorder gets startOutput and then stopMuxer; the same recorder is then released and asked
 * to startOutput again. Each listener callback is logged with its code, and the test compares the
 * log and the state after each stage. It also checks the message text returned for the client
 * code.
 */
package com.renvania.media.recorder.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    @Test
    public void startingOrStoppingOutOfTurnIsAClientError() {
        final List<String> calls = new ArrayList<>();
        ScreenRecorder recorder = new ScreenRecorder();
        recorder.setListener(new ScreenRecorder.RecorderListener() {
            @Override
            public void onError(int errorCode) {
                calls.add("error " + errorCode);
            }

            @Override
            public void onFinished(String outputPath) {
                calls.add("finished " + outputPath);
            }

            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void onFailed(int errorCode) {
                calls.add("failed " + errorCode);
            }
        });

        // Together these two calls on a fresh recorder log error and then failed, both with the
        // client code, and leave the state at STATE_IDLE.
        recorder.startOutput("/sdcard/a.mp4");
        recorder.stopMuxer();
        assertEquals(ScreenRecorder.STATE_IDLE, recorder.getState());

        recorder.release();
        // After release, startOutput adds one more error with the client code and the state stays
        // STATE_RELEASED.
        recorder.startOutput("/sdcard/a.mp4");
        assertEquals(ScreenRecorder.STATE_RELEASED, recorder.getState());

        int client = RecorderErrors.CLIENT_ERROR_CODE;
        assertEquals("[error " + client + ", failed " + client + ", error " + client + "]", calls.toString());
        // The message for the client code is compared with its exact text.
        assertEquals("客户端异常", RecorderErrors.getErrorMessage(client));
    }
}
