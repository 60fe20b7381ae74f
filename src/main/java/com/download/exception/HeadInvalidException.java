package com.download.exception;

import java.io.IOException;

/**
 * The HEAD answer carries no Content-Length, so the download can't be split.
 */
public class HeadInvalidException extends IOException {

    public HeadInvalidException() {
        super("invalid head response: no Content-Length");
    }
}
