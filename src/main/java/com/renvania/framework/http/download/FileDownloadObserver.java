/*
 * Writes a downloaded ResponseBody to filePath and reports progress to a DownloadListener2. When
 * totalBytes is non-zero the file is appended to, so a download can resume from downloadedBytes.
 * Events go through an inner Observable whose emitter is captured asynchronously in onSubscribe
 * and are delivered to the listener on the main thread. pause() disposes the request, which stops
 * the write loop at its next chunk. onComplete then chooses onDownloadSuccess or onDownloadFailure
 * from the result of the write.
 */
package com.renvania.framework.http.download;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloadObserver implements Observer<ResponseBody> {

    protected boolean writeSuccess;
    private String filePath;
    private Disposable disposable;
    private DownloadListener2 listener;
    /**
     * Assigned on an io thread after onSubscribe returns, so it may still be null when writing
     * begins. That is why every send first checks it.
     */
    private ObservableEmitter<DownloadEvent> emitter;

    private long downloadedBytes;

    private long totalBytes;


    public FileDownloadObserver(String filePath) {
        this(filePath, null, 0, 0);
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void pause() {
        long bytes;
        synchronized (this) {
            disposeDownload();
            bytes = downloadedBytes;
        }
        if (listener != null) {
            listener.onPause(bytes, totalBytes);
        }
    }

    /**
     * 创建FileDownloadObserver
     *
     * @param listener        下载监听
     * @param downloadedBytes 已下载的字节数
     * @param totalBytes      总字节数
     */
    public FileDownloadObserver(String filePath, DownloadListener2 listener, long downloadedBytes, long totalBytes) {
        this.filePath = filePath;
        this.listener = listener;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        writeSuccess = false;
        // The event stream never ends by itself. It runs only to hand out its emitter and to
        // forward events on the main thread.
        Observable.create(new ObservableOnSubscribe<DownloadEvent>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadEvent> e) throws Exception {
                emitter = e;
                // Ties the request's Disposable to the emitter, so it is disposed when the event
                // stream ends or is disposed.
                emitter.setDisposable(FileDownloadObserver.this.disposable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadEvent>() {
            @Override
            public void accept(DownloadEvent event) throws Exception {
                switch (event.type) {
                    case DownloadEvent.START:
                        listener.onStart();
                        break;
                    case DownloadEvent.PAUSE:
                        // Reports the counters as they stand when the event is delivered, not
                        // values carried by the event.
                        listener.onPause(downloadedBytes, totalBytes);
                        break;
                    case DownloadEvent.PROGRESS:
                        listener.progress(event.bytesRead, event.totalBytes);
                        break;
                    case DownloadEvent.COMPLETE:
                        listener.onCompleted();
                        break;
                    case DownloadEvent.ERROR:
                        listener.onError();
                        break;
                }
            }
        });
    }

    @Override
    public void onNext(ResponseBody body) {
        if (listener != null && emitter != null) {
            emitter.onNext(new DownloadEvent(DownloadEvent.START));
        }
        // The whole body is written synchronously on the thread that delivers onNext, and the
        // result is kept for onComplete.
        writeSuccess = writeResponseToFile(filePath, body);
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null && emitter != null) {
            emitter.onNext(new DownloadEvent(DownloadEvent.ERROR));
        }
        onDownloadFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
        if (writeSuccess) {
            onDownloadSuccess(filePath);
        } else {
            onDownloadFailure("file write error!");
        }
    }

    protected void onDownloadSuccess(String path) {

    }

    protected void onDownloadFailure(String error) {

    }

    private void disposeDownload() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private boolean writeResponseToFile(String path, ResponseBody body) {
        // 文件路径
        File file = new File(path);
        try {
            // Creates missing parent directories. A failure here is ignored and shows up later as
            // an IOException when the file is opened.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            byte[] buf = new byte[4096];
            int len;
            is = body.byteStream();
            // A zero total marks a fresh download: the total comes from the body's length and the
            // file is overwritten. Otherwise the bytes are appended. For example, resuming with
            // 1000 of 5000 bytes appends the rest and reports progress from 1000 upward.
            if (totalBytes == 0) {
                this.totalBytes = body.contentLength();
                fos = new FileOutputStream(file);
            } else {
                fos = new FileOutputStream(file, true);
            }
            while ((len = is.read(buf)) != -1) {
                // Shares the lock with pause(). Once pause has disposed, no further chunk is
                // written, and the byte count it reports matches what is on disk.
                synchronized (this) {
                    // Stops when paused. The finally block still closes both streams.
                    if (disposable != null && disposable.isDisposed()) return false;
                    fos.write(buf, 0, len);
                    downloadedBytes = downloadedBytes + len;
                }
                if (listener != null && emitter != null && !emitter.isDisposed())
                    emitter.onNext(new DownloadEvent(downloadedBytes, totalBytes));
            }
            fos.flush();
            if (listener != null && emitter != null && !emitter.isDisposed()) {
                // COMPLETE is sent only if the counted bytes equal the total. Any shortfall is
                // sent as ERROR.
                if (downloadedBytes == totalBytes) {
                    emitter.onNext(new DownloadEvent(DownloadEvent.COMPLETE));
                } else {
                    emitter.onNext(new DownloadEvent(DownloadEvent.ERROR));
                }
            }
            // Success is judged by the file's length on disk, so a resumed download is checked as
            // a whole file.
            return file.length() == totalBytes;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                // A return inside finally replaces whatever result was about to be returned, so a
                // failed close always yields false.
                return false;
            }
        }
    }

    /**
     * Carries an event type. Only PROGRESS events carry byte counts; the other types leave both
     * counts at zero.
     */
    class DownloadEvent {
        static final int START=0;
        static final int PAUSE=1;
        static final int PROGRESS=2;
        static final int COMPLETE=3;
        static final int ERROR=4;

        int type;
        long bytesRead;
        long totalBytes;

        DownloadEvent(int type) {
            this.type = type;
            this.bytesRead=0;
            this.totalBytes =0;
        }

        DownloadEvent(long bytesRead, long totalBytes) {
            this.type = PROGRESS;
            this.bytesRead = bytesRead;
            this.totalBytes = totalBytes;
        }
    }

}
