/*
 * Defines integer error codes shared by the recorder classes and maps them to the Chinese user
 * messages below. Every failure code counts down from SCREEN_ERROR, which as a signed int is -256,
 * so every failure is negative while NO_ERROR is 0. ScreenRecorder treats any non-zero return as a
 * failure. getErrorMessage returns one text for each group of codes and null for any code it does
 * not list, NO_ERROR included.
 */
package com.renvania.media.recorder.core;

public class RecorderErrors {

    // 无错误
    public static final int NO_ERROR = 0;
    //无法录制画面
    public static final int SCREEN_ERROR = 0xFFFFFF00;
    /**
     * Values: SCREEN_DENIED -257, SCREEN_RECORD_FAILED -259, AUDIO_RECORD_FAILED -260 down to
     * AUDIO_START_FAILED -264, LOW_LEVEL_SERVICE_ERROR -265.
     */
    public static final int SCREEN_DENIED = SCREEN_ERROR - 0x1;
    public static final int SCREEN_RECORD_FAILED = SCREEN_ERROR - 0x3;
    public static final int AUDIO_RECORD_FAILED = SCREEN_ERROR - 0x4;
    public static final int AUDIO_CREATE_FAILED = SCREEN_ERROR - 0x5;
    public static final int AUDIO_STATE_INVALID = SCREEN_ERROR - 0x6;
    public static final int AUDIO_NOTIFY_FAILED = SCREEN_ERROR - 0x7;
    public static final int AUDIO_START_FAILED = SCREEN_ERROR - 0x8;
    public static final int LOW_LEVEL_SERVICE_ERROR = SCREEN_ERROR - 0x9;

    /**
     * Offsets here are hex: 0x10 is 16, giving -272, and the next two are -273 and -274.
     */
    public static final int RESERVED_ERROR_272 = SCREEN_ERROR - 0x10;
    public static final int RESERVED_ERROR_273 = SCREEN_ERROR - 0x11;
    public static final int RESERVED_ERROR_274 = SCREEN_ERROR - 0x12;

    // 重复操作，即再未采取stop前又进行了操作
    public static final int CLIENT_ERROR_CODE = SCREEN_ERROR - 0x13;
    public static final int INVALID_OUTPUT_PATH = SCREEN_ERROR - 0x14;
    public static final int MUXER_CREATE_FAILED = SCREEN_ERROR - 0x15;
    /**
     * -278 to -280. ScreenRecorder uses A when the muxer never started or threw while adding a
     * track or starting, B when muxer.stop throws, and C when muxer.release throws.
     */
    public static final int MIXER_ERROR_A = SCREEN_ERROR - 0x16;
    public static final int MIXER_ERROR_B = SCREEN_ERROR - 0x17;
    public static final int MIXER_ERROR_C = SCREEN_ERROR - 0x18;
    // 当前硬件不支持录屏app
    public static final int SCREEN_NOT_SUPPORTED = SCREEN_ERROR - 0x19;

    private static final String CLIENT_ERROR_TEXT = "客户端异常";
    private static final String SCREEN_UNSUPPORTED_TEXT = "当前设备不支持录屏";
    private static final String SCREEN_ERROR_TEXT = "无法录制画面";
    private static final String AUDIO_ERROR_TEXT = "无法录制声音";
    private static final String LOW_LEVEL_ERROR_TEXT = "底层录屏服务异常";
    private static final String MIXER_ERROR_TEXT = "混合器异常";
    private static final String OUTPUT_PATH_ERROR_TEXT = "视频输出路径无效";

    /**
     * The fall-through cases group codes under one text; a code not listed, such as 0, leaves
     * message null, so callers must handle null.
     */
    public static String getErrorMessage(int errorCode) {
        String message = null;
        switch (errorCode) {
            case SCREEN_DENIED:
            case SCREEN_ERROR:
            case SCREEN_RECORD_FAILED:
                message = SCREEN_ERROR_TEXT;
                break;
            case AUDIO_RECORD_FAILED:
            case AUDIO_CREATE_FAILED:
            case AUDIO_STATE_INVALID:
            case AUDIO_NOTIFY_FAILED:
            case AUDIO_START_FAILED:
                message = AUDIO_ERROR_TEXT;
                break;
            case LOW_LEVEL_SERVICE_ERROR:
                message = LOW_LEVEL_ERROR_TEXT;
                break;
            case RESERVED_ERROR_272:
            case RESERVED_ERROR_273:
            case RESERVED_ERROR_274:
                message = LOW_LEVEL_ERROR_TEXT;
                break;
            case CLIENT_ERROR_CODE:
                message = CLIENT_ERROR_TEXT;
                break;
            case INVALID_OUTPUT_PATH:
                message = OUTPUT_PATH_ERROR_TEXT;
                break;
            case MUXER_CREATE_FAILED:
            case MIXER_ERROR_A:
            case MIXER_ERROR_B:
            case MIXER_ERROR_C:
                message = MIXER_ERROR_TEXT;
                break;
            case SCREEN_NOT_SUPPORTED:
                message = SCREEN_UNSUPPORTED_TEXT;
                break;
            default:
                break;
        }
        return message;
    }
}
