/*
 * Supplies a PPKModel; DownloadTask builds its own lazily from extras.
 */
package com.download;

public interface PpkModelProvider {
    PPKModel getPpkModel();
}
