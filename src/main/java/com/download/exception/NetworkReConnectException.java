package com.download.exception;

import java.io.IOException;

/**
 * The network came back during a request; the request is retried.
 */
public class NetworkReConnectException extends IOException {
}
