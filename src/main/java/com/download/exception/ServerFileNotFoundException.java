package com.download.exception;

import java.io.IOException;

/**
 * The server answered 404 for the download URL.
 */
public class ServerFileNotFoundException extends IOException {

    public ServerFileNotFoundException(String url) {
        super("file not found on server: " + url);
    }
}
