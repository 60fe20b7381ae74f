package com.download.exception;

import java.io.IOException;

/**
 * The file a download writes into was deleted while it ran.
 */
public class DownloadFileMissingException extends IOException {

    public DownloadFileMissingException(String message) {
        super(message);
    }
}
