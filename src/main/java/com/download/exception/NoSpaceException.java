package com.download.exception;

import java.io.IOException;

/**
 * 存储空间不足 (ENOSPC) while the download file is written; the retry policies stop on it.
 */
public class NoSpaceException extends IOException {

    public NoSpaceException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}
