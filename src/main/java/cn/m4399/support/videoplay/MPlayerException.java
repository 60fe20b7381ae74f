/*
 * Wraps media errors from MPlayer, or reports that no source was set.
 */
package cn.m4399.support.videoplay;

public class MPlayerException extends Exception {
    public MPlayerException(String message) {
        super(message);
    }

    public MPlayerException(Throwable cause) {
        super(cause);
    }
}
