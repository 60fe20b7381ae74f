/*
 * Lists the download implementations, each with an integer code and a name string. The
 * valueOf(Integer) method maps a stored code back to a constant.
 */
package com.m4399.download;

public enum DownloadImplType {

    // 默认实现
    Default(0, "httpClient"),

    // okhttp实现
    OKHttp(1, "okHttp"),

    // okhttp piece 实现方案
    OKHttpPiece(2, "okHttp_piece"),

    // tr_share 实现
    TRShare(3, "tr_share");




    private int mType = 0;
    private String mName = "httpClient";

    private DownloadImplType(int type, String name) {
        mType = type;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    /**
     * This overloads the built-in valueOf(String). Null and any unlisted code fall back to OKHttp,
     * and so does 0, so Default is never returned here. For example, valueOf(2) gives OKHttpPiece
     * and valueOf(0) gives OKHttp.
     */
    public static DownloadImplType valueOf(Integer integer) {
        DownloadImplType downloadImplType = OKHttp;
        if (integer == null) {
            return downloadImplType;
        }
        switch (integer) {
            case 1:
                downloadImplType = OKHttp;
                break;
            case 2:
                downloadImplType = OKHttpPiece;
                break;
            case 3:
                downloadImplType = TRShare;
                break;
        }
        return downloadImplType;
    }
}
