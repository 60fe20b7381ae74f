/*
 * Downloads one byte range of a file on behalf of a HeadDownloadTask controller, taking its range
 * bounds and resume position from a JSON params object that it keeps updated as bytes arrive.
 * createRequest asks for the range from the current position to endOffset. onPreProcess checks the
 * response only when DNS tuning applies. onPostProcess streams the body into the file at that
 * position, reporting every chunk to the controller and syncing the file about every tenth of the
 * slice. On a short read, a failed close or a full disk it moves position back by bufferSize and
 * throws, so the retry policy asks again from the lowered position.
 */
package com.download.okhttp.task;

import android.text.TextUtils;
import android.util.Log;

import com.download.DownloadTask;
import com.download.constants.DownloadConstants;
import com.download.exception.DownloadFileMissingException;
import com.download.exception.NoSpaceException;
import com.download.file.DownloadFileWriter;
import com.download.log.DownloadLogger;
import com.download.okhttp.HeadResponseInfo;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.kidnaps.KidnapException;
import com.download.okhttp.retry2.NetworkRetryPolicy;
import com.download.okhttp.retry2.RetryPolicy2;
import com.framework.utils.JsonUtils;
import com.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 断点下载任务,作为HeadDownloadTask的成员，回调onProgress()。其断点信息从HeadDownloadTask获取
 */
public class RangeDownloadTask extends OkHttpRequestTask {

	/**
	 * 本地的文件全路径,比 requestTask.getSavePath() 具有更大优先级
	 */
	protected String filePath;

	/**
	 * 下载地址
	 */
	protected String downloadUrl;

	/**
	 * 用于请求的开始位置
	 */
	protected long startOffset;

	/**
	 * 文件分片的结束位置
	 */
	protected long endOffset;

	/**
	 * 本次下载起始点的绝对进度
	 */
	protected long sliceStart;

	/**
	 * 下载的进度位置。在子任务暂停的时候不会清空
	 */
	protected volatile long position = 0;

	/**
	 * 下载量，在 mPosition = mStartOffset时，mTotal 等于 mEndOffset - mPosition + 1 习惯上endOffset = total - 1
	 */
	protected long total;

	/**
	 * 任务编号
	 */
	protected int taskNumber;

	/**
	 * 任务类型。 0 - apk， 1 - obb, 2 - 修复
	 */
	private int taskType;

	/**
	 * 期望的 md5
	 */
	protected String apiMd5;

	protected long startTime;

	protected final int bufferSize = 10240;


	protected NetworkRetryPolicy retryStrategy;


	protected HeadResponseInfo responseInfo;

	protected JSONObject params;

	protected HeadDownloadTask controller;

	/**
	 * The parent constructor takes the controller's request info first, because parseParams falls
	 * back on requestInfo for any field the params leave empty.
	 */
	public RangeDownloadTask(HeadDownloadTask controller, JSONObject params) {
		super(controller.getRequestInfo());
		this.controller = controller;
		this.params = params;
		parseParams(params);
	}

	/**
	 * Each empty per-slice value is replaced by the request-level URL, save path or MD5, so a
	 * slice whose params hold only offsets still targets the same file.
	 */
	private void fillDefaults() {
		if (TextUtils.isEmpty(downloadUrl)) {
			downloadUrl = requestInfo.getUrl();
		}

		if (TextUtils.isEmpty(filePath)) {
			filePath = requestInfo.getSavePath();
		}

		if (TextUtils.isEmpty(apiMd5)) {
			apiMd5 = requestInfo.getMd5();
		}
	}

	/**
	 * 初始化任务
	 */
	protected void parseParams(JSONObject params) {
		startOffset = JsonUtils.getLongValue("startOffset", params);
		endOffset = JsonUtils.getLongValue("endOffset", params);
		position = JsonUtils.getLongValue("position", params);
		total = JsonUtils.getLongValue("total", params);
		taskNumber = JsonUtils.getIntValue("taskNumber", params);

		// A missing total is taken from the inclusive range: startOffset 0 and endOffset 999 give
		// 1000 bytes.
		if (total == 0) {
			total = endOffset - startOffset + 1;
		}

		downloadUrl = JsonUtils.getStringValue("downloadUrl", params);
		filePath = JsonUtils.getStringValue("filePath", params);
		taskType = JsonUtils.getIntValue("taskType", params);

		apiMd5 = JsonUtils.getStringValue("apiMd5", params);

		fillDefaults();

	}


	@Override
	protected void onPreProcess(Response response) throws IOException {
		responseInfo = new HeadResponseInfo(response, apiMd5);

		// When host tuning does not apply, the response is accepted without the status and MD5
		// checks below.
		if (!DnsKidnapTuner.shouldTuneHost(requestInfo)) {
			return;
		}

		// Only 206 Partial Content is accepted, because any other code means the body does not
		// hold just the requested range.
		if (responseInfo.getCode() != 206) {
			controller.makeRequestWithRetries();
			throw new KidnapException("错误的http code " + responseInfo.getCode() + ",非 206 ");
		}

		if (responseInfo.isKidnapped()) {
			controller.makeRequestWithRetries();
			throw new KidnapException("md5 错误 contextMd5:" + responseInfo
					.getContentMd5() + ", apiMd5:"
					+ apiMd5, KidnapException.TYPE.MD5_ERROR);
		}

	}


	@Override
	protected void onPostProcess(Response response) throws IOException {
		byte[] buffer = new byte[DownloadConstants.BUFFER_SIZE];

		File tempFile = new File(filePath);

		long pos = position;
		sliceStart = pos;

		// fileStep is a sync threshold of a tenth of total, and fileIndex is the amount it grows
		// by. With total 1000 the file syncs once consumed passes 100, then 200, and so on. With
		// total under 10 the step is 0, so every chunk syncs.
		long fileStep = total / 10;
		long fileIndex = fileStep;

		int len = 0;
		int lastLen = 0;

		InputStream inputStream = null;
		DownloadFileWriter fileWriter = null;
		IOException exception = null;
		boolean needDumpHead = true;

		try {
			if (!response.isSuccessful()) {
				DownloadLogger.logCurrent("response isSuccessful:false, mErrorCount:{}, {}", retryCount, response);
				throw new IOException("response.isSuccessful() return false");
			}

			inputStream = response.body().byteStream();
			// The slice writes into a file that must already exist. If it is gone, the transfer
			// stops before any bytes are written.
			if (!tempFile.exists()) {
				throw new DownloadFileMissingException("No such file or directory:" + tempFile);
			}

			fileWriter = new DownloadFileWriter(tempFile);
			// Seeking to position puts resumed bytes at their absolute offset in the shared file.
			fileWriter.seek(position);

			Thread currentThread = Thread.currentThread();
			startTime = System.currentTimeMillis();

			// Both cancel sources and thread interruption are checked before each read, so no
			// further chunk is read after cancellation.
			while (!isCanceled() && !currentThread.isInterrupted() && (len = inputStream.read(buffer)) != -1 && !canceled) {
				lastLen = len;

				// Only the first chunk of this pass is dumped, before the buffer is reused.
				if (needDumpHead) {
					//clear前dump
					getLogger().logHeadBytes(buffer, len, requestInfo, pos);
					needDumpHead = false;
				}

				fileWriter.write(buffer, 0, len);
				position += len;
				pos = position;

				advanceProgress(len);

				long consumed = position - sliceStart;
				// consumed counts only the bytes from this pass, not from earlier attempts.
				if (consumed > fileStep) {
					checkFileAndFlush(tempFile, fileWriter);
					fileStep += fileIndex;
				}
			}

			// The last byte index is endOffset, so a complete stream leaves position at endOffset
			// + 1. Anything at or below endOffset means the stream ended early.
			if (!isCanceled() && position <= endOffset && !canceled) {
				DownloadLogger.logCurrent("读流结束, 但已读取的字节数 {} 少于总字节数 {}, 异常重试", position, endOffset);
				// The controller gets a negative delta, so its total progress falls back in step
				// with position.
				position -= bufferSize;
				advanceProgress(-bufferSize);

				throw new IOException("content len exception, expected "
						+ (endOffset + 1) + " but "
						+ position);
			}
			// A complete slice resets the retry count.
			retryCount = 0;

		} catch (IOException e) {

			// isNoSpaceError rolls progress back itself when it matches, so this branch does not
			// move position again.
			if (isNoSpaceError(e)) {
				exception = new NoSpaceException(e);
			} else {
				exception = e;
			}
			throw exception;
		} finally {
			// pos holds the position after the last successful write, even when the loop exits on
			// an exception.
			getLogger().logTailBytes(buffer, lastLen, requestInfo, pos);

			DownloadLogger.logCurrent("写流结束：mRequest.isCancelled={}, mCall.isCanceled={}, mCallCancel={}, pos={}, lastLen={}, len={}",
					isCanceled(), call.isCanceled(), canceled, pos, lastLen, len);
			logSpeed(startTime, pos - sliceStart);
			closeStream(inputStream);
			// closeSink can throw from this finally block; if it does, that exception replaces any
			// exception thrown in the try block.
			closeSink(fileWriter);
		}
	}


	@Override
	public String getThreadName() {
		return "下载线程" + taskNumber + " " + taskTypeName(taskType);
	}

	@Override
	public boolean isCanceled() {
		return controller.isCanceled();
	}

	@Override
	public void clearLogContext() {
		controller.onSubTaskFinished(this);
		super.clearLogContext();
		DownloadLogger.logCurrent("task finish\n\n\n\n");
	}

	@Override
	public OkHttpClient createClient() {
		return controller.createClient();
	}


	@Override
	public Request createRequest() {
		// The Range header is inclusive at both ends and starts at position rather than
		// startOffset, so a retry resumes where the last attempt stopped.
		String rangeRequest = "bytes=" + position + "-" + endOffset;
		DownloadLogger.logCurrent("startOffset:{}, endOffset:{}, range:{}", startOffset, endOffset, rangeRequest);
		return new Request.Builder()
					   .addHeader("range", rangeRequest)
					   .url(downloadUrl)
					   .tag(requestInfo)
					   .tag(DownloadLogger.class, getLogger())
					   .tag(HeadDownloadTask.class, controller)
					   .build();
	}

	@Override
	public RetryPolicy2 getRetryHandler() {
		// The policy is created once and reused, so its state carries across attempts of this
		// slice.
		if (retryStrategy == null) {
			retryStrategy = new NetworkRetryPolicy(5, 1500, requestInfo);
		}
		return retryStrategy;
	}

	/**
	 * 减少一次重试计数并取消当前请求
	 */
	public void makeRequestWithRetries() {
		// retryCount never drops below zero. Cancelling the active call aborts its body stream.
		if (retryCount > 0) {
			retryCount--;
		}
		if (null != call) {
			call.cancel();
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public long getPosition() {
		return position;
	}

	public long getStartOffset() {
		return startOffset;
	}

	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder("下载线程信息{");
		stringBuilder.append("mTaskType=")
				.append(taskTypeName(taskType)).append(", mTaskNumber=").append(taskNumber)
				.append(", mPosition=").append(position)
				.append(", mStartOffset=").append(startOffset)
				.append(", mEndOffset=").append(endOffset)
				.append(", mTotal=").append(total);

		// The file path and URL are added only for the slice that starts at offset 0.
		if (startOffset == 0) {
			stringBuilder.append(", mFilePath=").append(filePath).append(", mDownloadUrl=").append(downloadUrl);
		}

		return stringBuilder.append("}").toString();
	}

	public int getTaskType() {
		return taskType;
	}

	public long getTotal() {
		return total;
	}

	public boolean isComplete() {
		// With startOffset 1000 and total 500, the slice is complete once position reaches 1500.
		return position - startOffset == total;
	}

	@Override
	public DownloadTask getRequestInfo() {
		return requestInfo;
	}

	private void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				DownloadLogger.logCurrent("inputStream 关闭失败");
				DownloadLogger.logCurrent(Log.getStackTraceString(e));
			}
		}
	}

	@Override
	protected boolean shouldTrackTime() {
		return false;
	}

	protected void logSpeed(long startTime, long totalBytes) {

		// Elapsed time is converted to seconds. A zero duration leaves the speed at 0 instead of
		// dividing by zero.
		double speed = System.currentTimeMillis() - startTime;
		speed /= 1000;

		long bytesPerSec = 0;

		if (speed > 0) {
			bytesPerSec = (long)(totalBytes / speed);
		}

		DownloadLogger.logCurrent("此次下载时长:{}s, 下载总大小:{}, 平均速度:{}/s", speed, StringUtils.formatSize(totalBytes), StringUtils.formatSize(bytesPerSec));
	}


	protected void closeSink(DownloadFileWriter fileWriter) throws IOException {
		if (fileWriter != null) {
			try {
				// The file is synced before it is closed, and the close still runs if the sync
				// throws.
				fileWriter.sync();
			} finally {
				try {
					fileWriter.close();
				} catch (IOException e) {
					DownloadLogger.logCurrent("outputStream 关闭失败");
					DownloadLogger.logCurrent(Log.getStackTraceString(e));
					// isNoSpaceError has already rolled progress back for this case. Any other
					// close failure rolls back below and rethrows.
					if (isNoSpaceError(e)) {
						throw new NoSpaceException(e);
					}

					//清除写流的bufferSize, 退回进度, 以备重试
					position -= bufferSize;
					advanceProgress(-bufferSize);

					DownloadLogger.logCurrent("回退进度到 " + position + ", 抛出异常重试");
					throw e;
				}
			}

		}
	}


	/**
	 * 检查文件存在并同步文件
	 */
	protected void checkFileAndFlush(File file, DownloadFileWriter fileWriter) throws IOException {
		// A null file or writer skips the check. A missing file also tells the controller to count
		// down its retries.
		if (file != null && fileWriter != null) {
			if (!file.exists()) {
				controller.makeRequestWithRetries();
				throw new DownloadFileMissingException("No such file or directory ：" + file);
			} else {
				fileWriter.sync();
			}
		}
	}


	/**
	 * 确定是否"空间不足"。 是则退回进度，等待重试。
	 */
	protected boolean isNoSpaceError(IOException e) {
		// A full disk is detected by searching the stack trace text. Because a match rolls
		// progress back, each exception should be checked only once.
		String stackTrace = Log.getStackTraceString(e);
		boolean enospc = stackTrace != null && stackTrace.contains("No space left on device");
		if (enospc) {
			position -= bufferSize;
			advanceProgress(-bufferSize);

			DownloadLogger.logCurrent("空间不足, 回退进度到 " + position);
		}
		return enospc;
	}


	/**
	 * 回调进度，并更新result数据
	 */
	protected void advanceProgress(int len) {
		// position is written into params only while the request status is 0. The controller is
		// told of every delta either way, including negative ones.
		if (requestInfo.getStatus() == 0 && params != null) {
			JsonUtils.putValue("position", position, params);
		}

		controller.onProgress(len);
	}

	/**
	 * 获取下载任务名字
	 */
	private String taskTypeName(int taskType) {
		// Maps the taskType codes 0, 1 and 2 described on that field, and any other value to
		// "unknown".
		switch (taskType) {
			case 0:
				return "apk下载";
			case 1:
				return "obb下载";
			case 2:
				return "修复下载";
			default:
				return "unknown";
		}
	}
}
