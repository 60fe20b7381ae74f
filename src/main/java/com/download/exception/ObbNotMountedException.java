package com.download.exception;

import java.io.IOException;

/**
 * The obb folder of a PPK download can't be used (external storage not mounted).
 */
public class ObbNotMountedException extends IOException {

    public ObbNotMountedException() {
        super("obb storage is not mounted");
    }
}
