package com.download.exception;

import java.io.IOException;

/**
 * The download file could not be created or preallocated although the storage permission is held.
 */
public class FileCreateFailureException extends IOException {

    public FileCreateFailureException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}
