/*
 * Names the download implementations, each with a numeric code and a string name. valueOf(Integer)
 * maps codes back to constants. Null, 0 and unknown codes all give OKHttp, so Default is never
 * returned by it.
 */
package com.download;

public enum DownloadImplType {
	Default(0, "httpClient"),
	OKHttp(1, "okHttp"),
	OKHttpPiece(2, "okHttp_piece"),
	TRShare(3, "tr_share");
	
	private int mType = 0;
	private String mName = "httpClient";
	DownloadImplType(int type, String name) {
		mType = type;
		mName = name;
	}
	public String getName() {
		return mName;
	}
	public int getType() {
		return mType;
	}
	
	public static DownloadImplType valueOf(Integer type) {
		DownloadImplType t = OKHttp;
		if (type == null) {
			return OKHttp;
		}
		switch (type) {
		case 1:
			t = OKHttp;
			break;
		case 2:
			t = OKHttpPiece;
			break;
		case 3:
			t = TRShare;
			break;
		default:
			break;
		}
		return t;
	}
}
