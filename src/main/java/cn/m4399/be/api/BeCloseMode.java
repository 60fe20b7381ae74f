package cn.m4399.be.api;

import java.io.Serializable;

/**
 * Standard for close mode
 */
public class BeCloseMode implements Serializable {
    /**
     * Never auto close
     */
    private static final int INFINITY = 1 << 16;
    /**
     * Delays outside the inclusive range from DELAY_LOWER_LIMIT to DELAY_UPPER_LIMIT fall back to
     * this value.
     */
    private static final int DELAY_DEFAULT = 5;
    private static final int DELAY_LOWER_LIMIT = 5;
    private static final int DELAY_UPPER_LIMIT = 60;
    public static final int NO_LEFT_SECS = -1;
    /**
     * Show close button immediately
     */
    public static final BeCloseMode Manual = new BeCloseMode(INFINITY);

    private final int mDelayedSeconds;

    /**
     * Private, so instances come only from Manual and the nested subclasses.
     */
    private BeCloseMode(int delayedSeconds) {
        mDelayedSeconds = delayedSeconds;
    }

    public int getDelaySeconds() {
        return mDelayedSeconds;
    }

    /**
     * True for the base mode and DelayedAuto; only VideoCloseMode can return false.
     */
    public boolean immediateClosable() {
        return true;
    }

    public boolean isAutoClosable() {
        return false;
    }

    /**
     * Close mode with a delay in seconds.
     * The limit is in [5, 60], if not in range, will set as 5 seconds.
     */
    public static final class DelayedAuto extends BeCloseMode {
        /**
         * Example: 3 or 61 becomes 5 seconds, while 5 and 60 are kept as given.
         */
        public DelayedAuto(int delaySeconds) {
            super(delaySeconds > DELAY_UPPER_LIMIT || delaySeconds < DELAY_LOWER_LIMIT
                    ? DELAY_DEFAULT : delaySeconds);
        }

        public DelayedAuto() {
            super(DELAY_DEFAULT);
        }

        @Override
        public boolean isAutoClosable() {
            return true;
        }
    }

    public static final class VideoCloseMode extends BeCloseMode {
        private final boolean mClosable;

        /**
         * Close mode to describe whether show close button or not.
         *
         * @param enabled Whether show close button or not
         */
        public VideoCloseMode(boolean enabled) {
            // A video mode never closes on a timer, so it always passes the never-auto-close
            // value.
            super(INFINITY);
            mClosable = enabled;
        }

        @Override
        public boolean immediateClosable() {
            return mClosable;
        }
    }
}
