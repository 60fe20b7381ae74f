/*
 * Chooses the video size for a layout. The short side is fixed at 480 and the long side is
 * stretched to the screen's aspect ratio. Devices whose brand or manufacturer property reads
 * samsung instead get a fixed 540 by 960, detected by running the getprop command as a separate
 * process and reading its first line of output.
 */
package com.renvania.media.live.stream;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.core.model.VideoSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StreamResolution {

    /**
     * DEFAULT_WIDTH is used only as the fallback when scaling yields 0; DEFAULT_HEIGHT is the
     * short side in both orientations.
     */
    public static final int DEFAULT_WIDTH = 864;
    public static final int DEFAULT_HEIGHT = 480;

    // Scales the given short side by the screen's aspect ratio, rounded up to an even value
    private static int scaleToScreen(Context context, int width) {
        Pair<Integer, Integer> screenArr = DensityUtil.getScreenSize(context);
        // Scales by the larger screen dimension over the smaller, with integer truncation. For
        // example, on a 1080 by 1920 screen, 480 * 1920 / 1080 = 853, which is odd and becomes
        // 854.
        int result = ((screenArr.first > screenArr.second) ? (width * screenArr.first / screenArr.second) : (width * screenArr.second / screenArr.first));
        if (result % 2 != 0) {
            result ++;
        }

        return result == 0 ? DEFAULT_WIDTH : result;
    }

    public static VideoSize getVideoSize(Context context, int screenLayout) {
        int height;
        int width;
        // Layout 0 gives a tall frame, 480 wide with a scaled height. Every other value gives a
        // wide frame with the sides swapped.
        if (screenLayout == 0) {
            width = DEFAULT_HEIGHT;
            height = scaleToScreen(context, width);
            // The Samsung check runs after scaling and overrides its result. Each call can start
            // up to two getprop processes.
            if (isSamsung()) {
                width = 540;
                height = 960;
            }
        } else {
            width = scaleToScreen(context, DEFAULT_HEIGHT);
            height = DEFAULT_HEIGHT;
            if (isSamsung()) {
                width = 960;
                height = 540;
            }
        }
        return new VideoSize(width, height);
    }

    private static boolean isSamsung() {
        // Brand is checked first, and manufacturer only if brand is empty or differs; both
        // comparisons ignore case.
        String s = getSystemProperty("ro.product.brand");
        if (!TextUtils.isEmpty(s)) {
            if (s.equalsIgnoreCase("samsung")) {
                return true;
            }
        }
        s = getSystemProperty("ro.product.manufacturer");
        if (!TextUtils.isEmpty(s)) {
            if (s.equalsIgnoreCase("samsung")) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String s) {
        BufferedReader bufferedReader = null;
        Process process = null;
        String ret = null;
        try {
            // Returns null on IOException, and also when getprop prints nothing, because readLine
            // then reaches end of stream.
            process = Runtime.getRuntime().exec("getprop " + s);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            ret = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        } finally {
            // Runs on every path, including after the catch block returns, so the process is
            // destroyed and the reader closed again. Closing a BufferedReader twice has no effect.
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return ret;
    }
}
