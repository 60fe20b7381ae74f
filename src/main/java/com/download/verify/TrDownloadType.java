package com.download.verify;

/**
 * What a TR (torrent) request fetches: only the piece hashes, kept in the task for verification,
 * or the whole TR file, saved beside the download for the P2P engine.
 */
public enum TrDownloadType {
    Pieces, ALL
}
