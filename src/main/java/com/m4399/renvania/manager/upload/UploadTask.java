/*
 * Uploads one local file to the server in chunks of up to 1 MiB, after first asking whether the
 * server already holds it by MD5. start hashes the file in the background and sends the MD5 query;
 * the reply either starts the chunked upload from byte 0, skips straight to posting the video
 * details, or repeats the query. Each chunk is a POST with an X-Content-Range header; a 201 reply
 * gives the bytes the server holds, which are recorded before the next chunk is sent, and a 200
 * reply to the last chunk carries the file code used to post the video details. Progress, speed
 * and confirmed bytes are written to the upload's content-provider row through one single-thread
 * executor, so those writes run in the order they were queued. pause, cancel and
 * handleUploadStatus set mIsCanceled to stop the chain after the current chunk, and resume or
 * restart continue from the last confirmed byte.
 */
package com.m4399.renvania.manager.upload;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.HttpUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.library.util.MD5Util;
import com.m4399.renvania.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask {
	/**
	 * Largest chunk sent in one POST (1,048,576 bytes), and the size of the buffer every chunk is
	 * read into.
	 */
	private final int CHUNK_SIZE = 1 * 1024 * 1024;
	private final static String TAG = "UploadTask";

	/**
	 * uploadBytes is the count of bytes the server has confirmed; it is changed in this class by
	 * recordUploadedChunk and by the resend branch of resume.
	 */
	private UploadInfo mUploadInfo;

	private AsyncHttpClient client;
	private AsyncHttpResponseHandler mResponseHandler;
	private RequestHandle mRequestHandle;

	/**
	 * Runs progress, speed and confirmed-byte writes one at a time, plus the 201 follow-up that
	 * starts the next chunk.
	 */
	private ExecutorService mProgressUpdateThreadExecutor;

	private RandomAccessFile file;
	/**
	 * Allocated once and reused; the next chunk is read only after the server's 201 reply to the
	 * current one, so one buffer serves every chunk.
	 */
	private final byte[] chunkBuffer;

	/**
	 * Set once a chunk's bytesWritten reaches its total, so later progress callbacks for that
	 * chunk are ignored; uploadNextChunk clears it.
	 */
	private boolean mIsChunkUploadCompleted = false;
	/**
	 * Stops uploadNextChunk from sending more chunks; set by pause, cancel and handleUploadStatus,
	 * cleared by resume and restart.
	 */
	private boolean mIsCanceled = false;

	private long mFileSize;

	/**
	 * Absolute byte position including the chunk in flight; the timer turns the change since its
	 * last tick into a bytes-per-second sample.
	 */
	private long mCurrentUploadBytes = 0;
	private long mlastUploadBytes = 0;

	/**
	 * Previous byte count, previous uptime and last result, used only by calcUploadSpeed.
	 */
	long mBytes;
	long mMilliseconds;
	long mAverageUploadSpeed;

	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Ring of the last four per-second samples; index counts samples, and each sample lands in
	 * slot index % 4.
	 */
	private long[] mUploadBytesArray = new long[4];
	private int index = 0;

	/**
	 * If the file cannot be opened here, file stays null and upload tries to open it again before
	 * failing.
	 */
	public UploadTask(UploadInfo uploadInfo) {
		mUploadInfo = uploadInfo;

		chunkBuffer = new byte[CHUNK_SIZE];

		initUploadTask();
	}

	private void initUploadTask() {
		initUploadFile();
		initResponseHandler();
		initAsyncClient();

		mProgressUpdateThreadExecutor = Executors.newSingleThreadExecutor();

	}

	/**
	 * 获取上传文件
	 */
	private void initUploadFile() {
		try {
			// Opened read-only; mFileSize becomes the confirmed byte count when the last chunk
			// gets a 200 reply.
			file = new RandomAccessFile(new File(mUploadInfo.path), "r");
			mFileSize = file.length();
			LogUtil.i(TAG, "File:" + mFileSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件的回调方法
	 */
	private void initResponseHandler() {
		// One handler serves every chunk POST, so its callbacks drive the whole chunk chain.
		mResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				LogUtil.i(TAG, "onSuccess:" + headers.toString() + " body:" + new String(responseBody));
				// 200 ends the file, 201 means more chunks are expected, and any other success
				// status marks the upload failed.
				switch (statusCode) {
				case 200:
					// 200 means the final chunk was accepted, so the whole file is recorded as
					// uploaded on the executor, after the queued progress writes, and the video
					// info is posted.
					mProgressUpdateThreadExecutor.execute(new Runnable() {
						public void run() {
							recordUploadedChunk(mFileSize);
						}
					});
					uploadVideoInfo(responseBody);
					stopMonitorUploadSpeed();
					break;
				case 201:
					// On the executor, uploadBytes is updated before uploadNextChunk reads it, and
					// only after the progress writes already queued.
					mProgressUpdateThreadExecutor.execute(new Runnable() {
						public void run() {
							long uploadSize = getUploadSize(new String(responseBody));
							recordUploadedChunk(uploadSize);
							uploadNextChunk();
						}
					});
					break;
				default:
					markStatus(UploadManager.STATUS_FAILED);
					RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
					stopMonitorUploadSpeed();
				}

			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);

				LogUtil.i(TAG, "progress:" + bytesWritten + "/" + totalSize);

				if (!mIsChunkUploadCompleted) {
					if (bytesWritten == totalSize) {
						mIsChunkUploadCompleted = true;
					}
					// For example, 2,097,152 confirmed bytes plus 300,000 written gives 2,397,152
					// for the speed timer.
					mCurrentUploadBytes = mUploadInfo.uploadBytes + bytesWritten;

					reportProgress(bytesWritten, totalSize);
					// May pause this task while its chunk is still being sent.
					handleUploadStatus();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopMonitorUploadSpeed();

				// A failure while Wi-Fi is connected marks the upload failed; with no connection
				// or on another network it is paused instead, so it can be resumed.
				if (NetUtils.isConnected(RenvaNiaApplication.getContext())
						&& NetUtils.isWifi(RenvaNiaApplication.getContext())) {
					markStatus(UploadManager.STATUS_FAILED);
					RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
				} else {
					RenvaNiaApplication.getUploadManager().pauseUpload(mUploadInfo.id);
				}

				if (responseBody != null) {
					LogUtil.i(TAG, "onFailure:" + statusCode + " " + new String(responseBody) + " ");
				} else {
					LogUtil.i(TAG, "onFailure:" + statusCode);
				}
			}
		};
	}

	/**
	 * 上传文件初始化
	 */
	private void initAsyncClient() {
		client = new AsyncHttpClient();
		client.setResponseTimeout(30000);
		// Credentials come from the "user" preferences; if they are missing, the headers are sent
		// with empty values.
		SharedPreferences mySharedPreferences = RenvaNiaApplication.getContext().getSharedPreferences("user", 0);
		client.addHeader("MAUTH", mySharedPreferences.getString("token", ""));
		client.addHeader("MAUTHCODE", mySharedPreferences.getString("authCode", ""));
		// Every request from this client carries the same uuid.
		client.addHeader("Session-ID", mUploadInfo.uuid);

		String fileName = "";
		try {
			// Re-reads the UTF-8 bytes as ISO-8859-1, so each char of the header value holds one
			// byte of the name; if encoding fails, the name stays empty.
			fileName = new String(mUploadInfo.fileName.getBytes("UTF-8"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Content-Disposition", "attachment; name=\"data\"; filename=\"" + fileName + "\"");
	}

	/**
	 * 秒传
	 */
	public void quickUpload() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String md5 = null;

				try {
					md5 = MD5Util.getFileMD5(new File(mUploadInfo.path));
				} catch (IOException e) {
					e.printStackTrace();
				}

				return md5;

			}

			@Override
			protected void onPostExecute(String md5) {
				super.onPostExecute(md5);
				// The query is sent and the hash stored on the info and with the manager; the
				// stored md5 is later sent as data_md5 with the last chunk.
				quickUpload(md5);

				mUploadInfo.md5 = md5;

				RenvaNiaApplication.getUploadManager().updateMD5(mUploadInfo.id, md5);
			}

		}.execute();
	}

	public void quickUpload(String md5) {
		final RequestParams params = new RequestParams();
		params.put("md5", md5);

		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.i(TAG, response.toString());

				try {
					// Code 99 starts the chunked upload from 0; 100 shows full progress and uses
					// "result" as the file code; 101 repeats the same query with this handler; any
					// other code stops here.
					int code = response.getInt("code");
					switch (code) {
					case 99:
						upload();
						break;
					case 100:
						reportProgress(mUploadInfo.totalBytes, mUploadInfo.totalBytes);
						String fileCode = response.getString("result");
						uploadVideoInfo(fileCode);
						break;
					case 101:
						client.get(HttpUtil.getQuickUploadApi(), params, this);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply, like either failure callback below, falls back to the
					// full chunked upload.
					upload();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				upload();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				upload();
			}
		};

		LogUtil.i(TAG, "MD5:" + md5);
		client.get(HttpUtil.getQuickUploadApi(), params, responseHandler);
	}

	/**
	 * 指定位置开始上传某个文件
	 * 
	 * @param offset
	 *            开始上传位置
	 * @param more
	 *            上传字节大小
	 */
	public void upload(long offset, int more) {

		// Reads more bytes from offset into chunkBuffer and posts them as one chunk.
		LogUtil.i(TAG, "offset:" + offset + " length:" + more);

		if (file == null) {
			initUploadFile();
		}
		if (file == null) {
			// The file could not be opened, so no valid bytes can be sent.
			markStatus(UploadManager.STATUS_FAILED);
			RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
			return;
		}

		// For example, 1,048,576 confirmed bytes and a chunk of 1,048,576 give 2,097,151, so the
		// header reads "bytes 1048576-2097151/total".
		long endByte = mUploadInfo.uploadBytes + more - 1;

		client.addHeader("X-Content-Range", "bytes " + offset + "-" + (endByte) + "/" + mUploadInfo.totalBytes);
		LogUtil.i(TAG, "X-Content-Range:bytes " + offset + "-" + (endByte) + "/" + mUploadInfo.totalBytes);

		if (file != null) {
			try {
				file.seek(offset);
				// 从文件offset位置开始读取bufferSize大小的字节块到缓冲区
				file.read(chunkBuffer, 0, more);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 上传文件
		HttpEntity entity = new ByteArrayEntity(chunkBuffer, 0, more, mResponseHandler);

		// The chunk ending at the file's last byte also carries the MD5 and a source number: 2 for
		// the "luyalu" channel, 1 for any other channel.
		if (endByte == mUploadInfo.totalBytes - 1) {
			int dataFrom = 1;
			switch (mUploadInfo.channel) {
			case "renvania":
				dataFrom = 1;
				break;
			case "luyalu":
				dataFrom = 2;
				break;
			default:
				dataFrom = 1;
			}
			String requestParams = "?data_md5=" + mUploadInfo.md5 + "&data_from=" + dataFrom;
			// The handle is kept so pause and cancel can abort the chunk in flight.
			mRequestHandle = client
					.post(null, HttpUtil.getUploadApi() + requestParams, entity, null, mResponseHandler);
		} else {
			mRequestHandle = client.post(null, HttpUtil.getUploadApi(), entity, null, mResponseHandler);
		}

	}

	/**
	 * Parses a body such as "0-1048575/2500000" into 1,048,576, the count of bytes the server
	 * holds. It returns 0 unless the range starts at '0'.
	 */
	private long getUploadSize(String response) {
		String[] rangeArray = response.split("/");

		String range = rangeArray[0];

		long uploadSize = 0L;

		if (range.charAt(0) == '0') {
			uploadSize = Long.parseLong(range.substring(2)) + 1;
			LogUtil.i(TAG, "UploadSize:" + uploadSize);
		}

		return uploadSize;
	}

	/**
	 * 上传下一块
	 */
	private void uploadNextChunk() {

		// 上传文件块
		long currentUploadChunkSize = calcChunkSize(mUploadInfo.uploadBytes);
		// Ends the chain when nothing is left or the task was stopped; clearing the flag lets
		// onProgress track the new chunk.
		if ((currentUploadChunkSize > 0) && !mIsCanceled) {
			mIsChunkUploadCompleted = false;
			upload(mUploadInfo.uploadBytes, (int) currentUploadChunkSize);
		}
	}

	/**
	 * 上传
	 */
	public void start() {
		quickUpload();
	}

	private void uploadVideoInfo(byte[] responseBody) {
		// An empty reply body is ignored; otherwise only code 100 is treated as success, and the
		// file code is read from result.success.data.
		if (responseBody.length > 0) {
			String responseBodyStr = new String(responseBody);
			JSONObject resultJSON;
			try {
				resultJSON = new JSONObject(responseBodyStr);
				if (resultJSON.getInt("code") == 100) {
					String data = resultJSON.getJSONObject("result").getJSONObject("success").getString("data");

					uploadVideoInfo(data);

					// The file code is kept so resume can post the video details again without
					// resending the file.
					mUploadInfo.fileCode = data;
					RenvaNiaApplication.getUploadManager().updateFileCode(mUploadInfo.id, data);
				} else {
					markStatus(UploadManager.STATUS_FAILED);
					RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				markStatus(UploadManager.STATUS_FAILED);
				RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
			}

		}
	}

	/**
	 * 上传视频信息
	 */
	private void uploadVideoInfo(String fileCode) {
		// Nothing is posted without a file code.
		if (TextUtils.isEmpty(fileCode)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.add("videoKey", fileCode);
		params.add("title", mUploadInfo.videoTitle);
		params.add("type", mUploadInfo.gameType + "");
		params.add("channel", mUploadInfo.channel);

		// Game type 3 sends no game; other types send gameId when it is nonzero, otherwise
		// gameName.
		if (mUploadInfo.gameType != 3) {
			if (mUploadInfo.gameId != 0) {
				params.add("gameId", mUploadInfo.gameId + "");
			} else {
				params.add("gameName", mUploadInfo.gameName);
			}
		}

		if (!TextUtils.isEmpty(mUploadInfo.videoLabelIds)) {
			params.add("tagIds", mUploadInfo.videoLabelIds);
		}

		if (!TextUtils.isEmpty(mUploadInfo.description)) {
			params.add("description", mUploadInfo.description);
		}

		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					try {
						int code = response.getInt("code");

						// Only an HTTP 200 with code 100 completes the upload: the row and the
						// manager are updated, the file is closed and a toast is shown.
						if (code == 100) {
							markUploadCompleted(mUploadInfo.id);
							Toast.makeText(RenvaNiaApplication.getContext(), "上传成功", Toast.LENGTH_SHORT).show();
						} else {
							markStatus(UploadManager.STATUS_FAILED);
							RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						markStatus(UploadManager.STATUS_FAILED);
						RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
					}
				} else {
					markStatus(UploadManager.STATUS_FAILED);
					RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				markStatus(UploadManager.STATUS_FAILED);
				RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				markStatus(UploadManager.STATUS_FAILED);
				RenvaNiaApplication.getUploadManager().markUploadFail(mUploadInfo.id);
			}
		};
		client.post(HttpUtil.getUploadInfoApi(), params, responseHandler);
	}

	public void upload() {
		// The first chunk is read from offset 0; the speed timer starts even when there is nothing
		// to send.
		long currentUploadChunkSize = calcChunkSize(mUploadInfo.uploadBytes);
		if (currentUploadChunkSize > 0) {
			upload(0, (int) currentUploadChunkSize);
		}
		startMonitorUploadSpeed();
	}

	private long calcChunkSize(long uploadBytes) {
		// Bytes still to send, capped at CHUNK_SIZE; for example, 2,500,000 total with 2,097,152
		// confirmed gives 402,848, and a finished file gives 0 or less.
		long currentUploadChunkSize = mUploadInfo.totalBytes - uploadBytes;
		if (currentUploadChunkSize >= CHUNK_SIZE) {
			currentUploadChunkSize = CHUNK_SIZE;
		}
		return currentUploadChunkSize;
	}

	private void recordUploadedChunk(long uploadBytes) {
		// chunkUploadBytes is reset to 0, so the row's in-flight count starts again for the next
		// chunk.
		mUploadInfo.uploadBytes = uploadBytes;

		ContentValues values = new ContentValues();
		values.put("uploadBytes", mUploadInfo.uploadBytes);
		values.put("chunkUploadBytes", 0);
		RenvaNiaApplication.getContext().getContentResolver()
				.update(mUploadInfo.getAllUploadsUri(), values, null, null);
	}

	private void markStatus(int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		RenvaNiaApplication.getContext().getContentResolver()
				.update(mUploadInfo.getAllUploadsUri(), values, null, null);
	}

	private void markUploadCompleted(long uploadId) {
		ContentValues values = new ContentValues();
		values.put("status", UploadManager.STATUS_SUCCESSFUL);
		RenvaNiaApplication.getContext().getContentResolver()
				.update(mUploadInfo.getAllUploadsUri(), values, null, null);
		RenvaNiaApplication.getUploadManager().markUploadCompleted(uploadId);
		closeUploadFile();
	}

	private void closeUploadFile() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared so a later upload reopens the file through initUploadFile.
			file = null;
		}
	}

	/**
	 * Like pause, but the file is also closed.
	 */
	public void cancel() {
		mIsCanceled = true;
		if ((mRequestHandle != null) && !mRequestHandle.isCancelled()) {
			mRequestHandle.cancel(true);
		}
		stopMonitorUploadSpeed();
		closeUploadFile();
	}

	/**
	 * The file and uploadBytes are kept, so resume continues from the last confirmed byte.
	 */
	public void pause() {
		mIsCanceled = true;

		if ((mRequestHandle != null) && !mRequestHandle.isCancelled()) {
			mRequestHandle.cancel(true);
		}
		stopMonitorUploadSpeed();
	}

	public void resume() {
		// There are three cases: send the next chunk, post the video details again if a file code
		// is stored, or resend the last chunk.
		long currentUploadChunkSize = calcChunkSize(mUploadInfo.uploadBytes);
		if (currentUploadChunkSize > 0) {
			upload(mUploadInfo.uploadBytes, (int) currentUploadChunkSize);
			startMonitorUploadSpeed();
		} else if ((mUploadInfo.uploadBytes == mUploadInfo.totalBytes) && !TextUtils.isEmpty(mUploadInfo.fileCode)) {
			uploadVideoInfo(mUploadInfo.fileCode);
		} else {
			// Every byte was sent but no file code was received. The last full chunk, or the whole
			// file if it is smaller, is sent again so the server replies with 200 and the code;
			// for a 3 MiB total, the upload resends from 2 MiB.
			int resendSize = (int) Math.min(CHUNK_SIZE, mUploadInfo.uploadBytes);
			mUploadInfo.uploadBytes = mUploadInfo.uploadBytes - resendSize;
			upload(mUploadInfo.uploadBytes, resendSize);
			startMonitorUploadSpeed();
		}

		// Cleared so the 201 replies to the chunk just sent continue the chain.
		mIsCanceled = false;
	}

	public void restart() {
		// Same as resume, except that when every byte is confirmed and no file code is stored,
		// nothing is sent.
		long currentUploadChunkSize = calcChunkSize(mUploadInfo.uploadBytes);
		if (currentUploadChunkSize > 0) {
			upload(mUploadInfo.uploadBytes, (int) currentUploadChunkSize);
			startMonitorUploadSpeed();
		} else if ((mUploadInfo.uploadBytes == mUploadInfo.totalBytes) && !TextUtils.isEmpty(mUploadInfo.fileCode)) {
			uploadVideoInfo(mUploadInfo.fileCode);
		}

		mIsCanceled = false;
	}

	private void reportProgress(final long bytesWritten, final long totalSize) {
		mProgressUpdateThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("chunkUploadBytes", bytesWritten);
				// Progress in thousandths; for example, 1,048,576 confirmed plus 524,288 written
				// out of 3,145,728 gives 500.
				values.put("progress", (long) (((double) (mUploadInfo.uploadBytes + bytesWritten) / (double) mUploadInfo.totalBytes) * 1000));
				RenvaNiaApplication.getContext().getContentResolver()
						.update(mUploadInfo.getAllUploadsUri(), values, null, null);
			}
		});
	}

	private void handleUploadStatus() {
		// When another task is the current upload, this one is marked paused and stops after the
		// chunk in flight.
		if (UploadService.currentUpload != this) {
			markStatus(UploadManager.STATUS_PAUSED);
			mIsCanceled = true;
		}
	}

	/************************* 统计上传速度的方案一 *************************/

	private void startMonitorUploadSpeed() {
		// The task fires right away and then every 1000 ms, reporting the bytes sent since the
		// previous tick.
		resetUploadBytesArray();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				reportUploadSpeed2(mCurrentUploadBytes - mlastUploadBytes);
				mlastUploadBytes = mCurrentUploadBytes;
			}
		};

		// Starts the baseline at the confirmed bytes, so bytes sent before this start are not
		// counted as speed.
		mlastUploadBytes = mUploadInfo.uploadBytes;

		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void resetUploadBytesArray() {
		index = 0;
		for (int i = 0; i < mUploadBytesArray.length; i++) {
			mUploadBytesArray[i] = 0;
		}
	}

	private void stopMonitorUploadSpeed() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

		if (mTimer != null) {
			// The timer thread is released; monitoring creates a new timer when it starts again.
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void reportUploadSpeed(long uploadedBytes) {
		mAverageUploadSpeed = calcUploadSpeed(uploadedBytes);

		ContentValues values = new ContentValues();
		values.put("speed", mAverageUploadSpeed);
		RenvaNiaApplication.getContext().getContentResolver()
				.update(mUploadInfo.getAllUploadsUri(), values, null, null);
	}

	private long calcUploadSpeed(long uploadedBytes) {
		// Integer bytes per millisecond times 1000; for example, 500,000 bytes over 400 ms gives
		// 1,250 × 1000 = 1,250,000. The first call only records a baseline and returns the
		// previous value.
		long now = SystemClock.uptimeMillis();
		if (0L != mMilliseconds) {
			long currentDeltaDelay = now - mMilliseconds;
			long currentDeltaBytes = uploadedBytes - mBytes;
			long currentSpeedSample = currentDeltaBytes / currentDeltaDelay * 1000L;
			mAverageUploadSpeed = currentSpeedSample;
		}
		mMilliseconds = now;
		mBytes = uploadedBytes;
		if (mAverageUploadSpeed < 0) {
			mAverageUploadSpeed = 0L;
		}

		return mAverageUploadSpeed;
	}

	/************************* 统计上传速度的方案二 *************************/

	private long calcUploadSpeed2(long uploadedBytes) {
		// Until four samples exist, only the filled slots are averaged; for example, samples 100,
		// 200 and 300 give 200. After that, the four latest samples are averaged.
		mUploadBytesArray[index++ % 4] = uploadedBytes;

		long avgUplodSpeed = 0;

		switch (index) {
		case 1:
			avgUplodSpeed = mUploadBytesArray[0];
			break;
		case 2:
			avgUplodSpeed = (mUploadBytesArray[0] + mUploadBytesArray[1]) / 2;
			break;
		case 3:
			avgUplodSpeed = (mUploadBytesArray[0] + mUploadBytesArray[1] + mUploadBytesArray[2]) / 3;
			break;
		default:
			avgUplodSpeed = (mUploadBytesArray[0] + mUploadBytesArray[1] + mUploadBytesArray[2] + mUploadBytesArray[3]) / 4;

		}

		if (avgUplodSpeed < 0) {
			avgUplodSpeed = 0;
		}

		return avgUplodSpeed;
	}

	private void reportUploadSpeed2(final long uploadedBytes) {
		// Runs on the executor, so speed writes stay in order with the progress writes.
		mProgressUpdateThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				long speed = calcUploadSpeed2(uploadedBytes);

				ContentValues values = new ContentValues();
				values.put("speed", speed);
				RenvaNiaApplication.getContext().getContentResolver()
						.update(mUploadInfo.getAllUploadsUri(), values, null, null);
			}
		});
	}

	public UploadInfo getUploadInfo() {
		return mUploadInfo;
	}

	public UploadInfo getInfo() {
		return mUploadInfo;
	}
}
