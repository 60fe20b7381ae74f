package cn.m4399.support.videoplay;

/**
 * A player as its listener sees it.
 */
public interface VideoPlayer {
    boolean isPrepared();
}
