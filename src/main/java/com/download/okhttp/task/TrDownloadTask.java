/*
 * Fetches the TR file for the controller's download, checks it and stores its piece data on the
 * request. The URL is resolved once at construction, and isCanceled reports true when there is
 * none. onPostProcess compares the raw body MD5 with the response's content MD5, xors the bytes,
 * parses them, checks the parsed MD5 against the request's MD5, and compares the piece-hash MD5
 * with the X-Pieces-Md5 header. Every failure is logged or reported and returns without throwing.
 * Only a full pass saves the data and sets the success extras.
 */
package com.download.okhttp.task;

import android.text.TextUtils;
import android.util.Log;

import com.download.log.DownloadLogger;
import com.download.okhttp.HeadResponseInfo;
import com.download.okhttp.retry2.NetworkRetryPolicy;
import com.download.okhttp.retry2.RetryPolicy2;
import com.download.util.DownloadFileUtils;
import com.download.verify.TrDownloadType;
import com.download.verify.TrUtils;
import com.download.verify.torrent.TrInfo;
import com.download.verify.torrent.TrParser;

import java.nio.charset.Charset;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载TR文件并校验、保存分片信息
 */

public class TrDownloadTask extends OkHttpRequestTask {

	/**
	 * 下载的TR类型
	 *
	 * @see TrDownloadType
	 */
	private TrDownloadType trType;

	/**
	 * TR文件将要保存到的位置
	 */
	private String trFileName;


	private RetryPolicy2 retryPolicy;

	/**
	 * 一般都有,除非遇到异常
	 */
	private HeadResponseInfo responseInfo;

	/**
	 * 如果获取不到TR文件的URL,线程不执行下载
	 */
	private boolean hasTrUrl = false;

	private HeadDownloadTask controller;

	private String trUrl;

	public TrDownloadTask(HeadDownloadTask controller, TrDownloadType type) {
		super(controller.getRequestInfo());
		this.controller = controller;
		this.trType = type;
		this.trUrl = TrUtils.getTrTorrentUrl(requestInfo);
		// hasTrUrl is the only thing isCanceled reads.
		hasTrUrl = !TextUtils.isEmpty(trUrl);
	}

	/**
	 * A null parse result fails. The MD5 comparison rejects only when both values are present and
	 * differ, so an empty value on either side passes.
	 */
	private boolean checkTrInfo(TrInfo trInfo) {
		if (trInfo == null) {
			DownloadLogger.logCurrent("trInfo 参数为空");
			return false;
		}

		String md5 = trInfo.getMd5();
		String apiMd5 = requestInfo.getMd5();

		if (!TextUtils.isEmpty(apiMd5)
				&& !TextUtils.isEmpty(md5)
				&& !apiMd5.equals(md5)) {
			DownloadLogger.logCurrent("TR文件MD5错误, apiMD5:{}, trMD5:{}", apiMd5, md5);
			return false;
		}

		return true;
	}

	@Override
	protected void onPreProcess(Response response) {

	}

	@Override
	protected void onPostProcess(Response response) {
		DownloadLogger.logCurrent("开始读取TR文件内容");

		// An empty expected MD5 is passed because the body checks below compare the header values
		// directly.
		responseInfo = new HeadResponseInfo(response, "");

		if (!response.isSuccessful()) {
			DownloadLogger.logCurrent("获取TR接口返回错误的Http Code");
			return;
		}

		String contentMd5 = responseInfo.getContentMd5();

		// 头部的分片MD5
		String pieceMd5FromHeader = responseInfo.getHeaders().get("X-Pieces-Md5");

		// The initial array stays in place if reading the body throws, so the catch block still
		// has bytes to turn into text.
		byte[] bytes = new byte[10];
		boolean decoded = false;

		try {

			bytes = response.body().bytes();

			String byteMd5 = DownloadFileUtils.md5(bytes);
			DownloadLogger.logCurrent("加密TR文件内容MD5:{}, 头部文件MD5:{}", byteMd5, contentMd5);

			// The check is skipped when the response has no content MD5.
			if (!TextUtils.isEmpty(contentMd5) && !contentMd5.equals(byteMd5)) {
				getLogger().reportTrDataMismatch(requestInfo, response, trFileName, contentMd5, byteMd5);
				return;
			}

			// xor处理
			bytes = TrUtils.xorBytes(bytes);
			// decoded tells the catch block whether bytes are already xored, so they are never
			// xored twice before logging.
			decoded = true;

			TrInfo trInfo = TrParser.parse(bytes);

			if (!checkTrInfo(trInfo)) {
				DownloadLogger.logCurrent("checkTrLegal() 返回false, TR文件校验失败");
				return;
			}

			byte[] pieceHashes = trInfo.getPieceHashes();

			// 明文分片md5
			String pieceMd5 = DownloadFileUtils.md5(pieceHashes);

			DownloadLogger.logCurrent("明文TR文件分片MD5:{}, 头部分片MD5:{}", pieceMd5, pieceMd5FromHeader);

			if (!TextUtils.isEmpty(pieceMd5FromHeader) && !pieceMd5.equals(pieceMd5FromHeader)) {
				getLogger().reportTrDataMismatch(requestInfo, response, trFileName, pieceMd5FromHeader, pieceMd5);
				return;
			}

			TrUtils.saveTrData(requestInfo, trType, bytes, pieceHashes);
			requestInfo.putExtra("download.tr.piece.md5", pieceMd5, false);
			requestInfo.putExtra("download.tr.success", true, false);
			requestInfo.putExtra("download.tr.url", trUrl, true);
			DownloadLogger.logCurrent("TR文件解析成功");

		} catch (Throwable e) {
			// Only an Error gets the response content logged and reported. Other throwables are
			// logged with just their stack trace.
			if (e instanceof Error) {

				String content = new String(decoded ? bytes : TrUtils.xorBytes(bytes), Charset.forName("UTF-8"));

				DownloadLogger.logCurrent("TR文件解析异常:" + e.getMessage());
				DownloadLogger.logCurrent("接口返回内容:" + content);

				getLogger().reportTrError(requestInfo, response, trFileName, content, e.getMessage());
			} else {
				DownloadLogger.logCurrent("tr 下载保存引发异常");
			}
			DownloadLogger.logCurrent(Log.getStackTraceString(e));
		}
	}

	@Override
	public boolean isCanceled() {
		return !hasTrUrl;
	}

	@Override
	public void clearLogContext() {
		// Tells the controller this sub-task has finished.
		controller.onSubTaskFinished(this);
	}

	@Override
	protected OkHttpClient createClient() {
		return controller.createClient();
	}

	@Override
	protected Request createRequest() {
		return new Request.Builder()
					   .url(trUrl)
					   .tag(requestInfo)
					   .tag(DownloadLogger.class, getLogger())
					   .build();
	}

	@Override
	public RetryPolicy2 getRetryHandler() {
		// The policy is created once and reused across attempts.
		if (retryPolicy == null) {
			retryPolicy = new NetworkRetryPolicy(2, 1500, requestInfo);
		}
		return retryPolicy;
	}

	@Override
	public String getThreadName() {
		return "TR线程";
	}
}
