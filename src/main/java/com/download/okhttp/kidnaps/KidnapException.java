/*
 * IOException raised when a download is judged hijacked, carrying a TYPE that says which check
 * failed; the single-argument constructor sets it to DEFAULT.
 */
package com.download.okhttp.kidnaps;

import java.io.IOException;

/**
 * 被劫持的异常
 */

public class KidnapException extends IOException {

    public enum TYPE {
        /** 默认无类型 */
        DEFAULT,
        /** md5与服务器的不一致 */
        MD5_ERROR,
        /** 重定向 */
        REDIRECT,
        /** 文件分片信息协议失败 */
        NOT_206
    }

    public TYPE type;

    public KidnapException(String detailMessage) {
        this(detailMessage,TYPE.DEFAULT);
    }

    public KidnapException(String detailMessage, TYPE type) {
        super(detailMessage);
        this.type = type;
    }
}
