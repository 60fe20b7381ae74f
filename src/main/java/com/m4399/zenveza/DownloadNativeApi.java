/*
 * Declares the native entry points of a download engine: init with a cache folder, start, pause or
 * cancel tasks, and register and check piece hashes for verification resources.
 */
package com.m4399.zenveza;

import java.util.ArrayList;

public class DownloadNativeApi {

	/**
	 * Calls throw UnsatisfiedLinkError until a library implementing these methods is loaded.
	 */
	public native static String beginDownload(DownloadTask task);
	public native static void pauseDownload(DownloadTask task);
	public native static void cancelDownload(DownloadTask task);

	public native static int downloadInit(String cacheFolder);
	public native static int destroyDownload();

	public native static int addAndInitVerifyResource(String key, String strPiecesInfo, String cacheFolderInfo);
	public native static int delAndDestoryVerifyResource(String key);
	public native static int verifyPieceHash(String md5, String fileName, String urlEncodeNewHeads, ArrayList<long[]> verifyRanges);
	public native static int verifyPieceHashFromRange(String strRanges, long rangeStart, long rangeEnd);
}
