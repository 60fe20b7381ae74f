/*
 * Drives PlayerGesture with synthetic swipes on a 400 by 800 dp portrait screen and records which
 * scroll callbacks fire, in order. The gesture helper builds a detector with sideways seeking on
 * or off and routes every callback into call. call collapses back-to-back repeats, so a swipe with
 * several moves logs each callback once. swipe feeds a down, four evenly spaced moves and an up,
 * and the test compares the log for right, left, middle and sideways swipes.
 */
package com.renvania.media.player.gesture;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvania.media.player.widget.GestureLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port-mdpi")
public class PlayerGestureTest {

    /**
     * A single log is shared by every gesture built in the test, so it is cleared between cases.
     */
    private final List<String> calls = new ArrayList<>();

    /** Repeats of the last call (one per move) count once. */
    private void call(String name) {
        // Example: down, seek, seek, seek, up logs [down, seek, up], while two swipes in a row
        // still log two downs because an up sits between them.
        if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(name)) {
            calls.add(name);
        }
    }

    /**
     * The seek flag goes to needLeftRightSeek; the last case shows that with false a sideways
     * swipe logs only down and up.
     */
    private PlayerGesture gesture(boolean seek) {
        PlayerGesture gesture = new PlayerGesture(RuntimeEnvironment.getApplication());
        gesture.needLeftRightSeek(seek);
        gesture.setOnScrollListener(new GestureLayout.OnScrollListener() {
            @Override
            public void onFingerDown() {
                call("down");
            }

            @Override
            public void onFingerUp() {
                call("up");
            }

            @Override
            public void onScrollLeftRight(float dX) {
                call("seek");
            }

            @Override
            public void onRightSideUpDown(boolean up) {
                call("right " + (up ? "up" : "down"));
            }

            @Override
            public void onLeftSideUpDown(boolean up) {
                call("left " + (up ? "up" : "down"));
            }
        });
        return gesture;
    }

    /**
     * Example: a swipe from (50,400) to (350,400) places moves at x 125, 200, 275 and 350, 20 ms
     * apart, with the up at 100 ms.
     */
    private static void swipe(PlayerGesture gesture, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        gesture.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            gesture.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 4, y + (toY - y) * i / 4, 0));
        }
        gesture.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void verticalSwipesAnswerBySideAndSidewaysOnesSeekOnlyWhenAllowed() {
        PlayerGesture gesture = gesture(true);
        // At 400 px wide, the middle band runs from 140 to 260. x=350 is on the right, so this
        // upward swipe logs right up; x=20 below is on the left and logs left down.
        swipe(gesture, 350, 600, 350, 300);
        swipe(gesture, 20, 300, 20, 600);
        swipe(gesture, 200, 300, 200, 600);
        // The middle of the screen (35% to 65% of its width) answers neither side.
        assertEquals("[down, right up, up, down, left down, up, down, up]", calls.toString());

        calls.clear();
        // This sideways swipe covers 300 px and logs seek only once, because call drops the
        // repeats from the later moves.
        swipe(gesture, 50, 400, 350, 400);
        assertEquals("[down, seek, up]", calls.toString());

        calls.clear();
        swipe(gesture(false), 50, 400, 350, 400);
        assertEquals("[down, up]", calls.toString());
    }
}
