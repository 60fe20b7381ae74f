package com.download.exception;

import java.io.IOException;

/**
 * The download file can't be created for want of the storage permission.
 */
public class PermissionDenyException extends IOException {

    public PermissionDenyException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}
