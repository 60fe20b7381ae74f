package com.download.verify.torrent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The parts of a TR (torrent) file that verification uses: the file's md5 and the SHA-1 piece
 * hashes laid end to end.
 */
public class TrInfo {
    private final String md5;
    private final byte[] pieceHashes;

    TrInfo(String md5, byte[] pieceHashes) {
        this.md5 = md5;
        this.pieceHashes = pieceHashes;
    }

    public String getMd5() {
        return md5;
    }

    public byte[] getPieceHashes() {
        return pieceHashes;
    }

    /**
     * MD5 digest of the piece hashes, the value stored as "download.tr.piece.md5" once the TR file
     * passed its checks.
     */
    public byte[] getHeadPiece() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(pieceHashes);
    }
}
