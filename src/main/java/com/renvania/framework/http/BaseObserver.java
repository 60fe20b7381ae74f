/*
 * Receives BaseResponse items from RxJava and turns each one into calls to overridable hooks.
 * onSubscribe keeps the Disposable and calls onStart. onNext runs parseData, which dispatches the
 * result JSON to the parseResponseData overload for its shape and then calls onSuccess or
 * onFailure. A subclass that returns true from hasLocalData gets each server response saved on an
 * io thread. When that subclass's request fails, it gets a cached response read back on an io
 * thread and parsed on the main thread instead. The isLocalData flag tells hooks which source is
 * being parsed.
 */
package com.renvania.framework.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseObserver implements Observer<BaseResponse> {

    /**
     * Set in onSubscribe. cancel() uses it, and so does the fallback in onError, which checks
     * whether the caller has already cancelled.
     */
    private Disposable mDisposable;
    private BaseResponse response;
    /**
     * True only while a response loaded by getLocalResponseIO is being parsed. It is reset on each
     * subscription and on each server response.
     */
    private boolean isLocalData = false;

    protected Gson mGson = new Gson();

    protected void onStart() {

    }

    protected abstract void onSuccess();

    /**
     * 错误返回
     */
    protected abstract void onFailure(int code, String message);

    @Override
    public void onSubscribe(Disposable disposable) {
        mDisposable = disposable;
        isLocalData = false;
        onStart();
    }

    @Override
    public void onNext(BaseResponse response) {
        //服务器数据
        isLocalData = false;
        // Stored before parsing, so getResponse() already returns this response inside the parse
        // hooks and onSuccess.
        this.response = response;
        parseData(response);
        // Saving happens only after parseData, in the background, and nothing waits for it. The
        // source never emits, so the empty consumer never runs. An exception thrown by
        // saveResponseIO reaches the error consumer and is only printed.
        if (hasLocalData()) {
            Observable.create(new ObservableOnSubscribe<BaseResponse>() {
                @Override
                public void subscribe(ObservableEmitter<BaseResponse> emitter) throws Exception {
                    saveResponseIO(BaseObserver.this.response);
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse baseResponse) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * 本地数据存储
     */
    protected void saveResponseIO(BaseResponse response) {

    }

    /**
     * 获取本地数据
     */
    protected BaseResponse getLocalResponseIO() {
        // Runs on an io thread. Returning null makes the fallback in onError report the original
        // error through onFailure.
        return null;
    }

    /**
     * 是否有本地数据
     */
    protected boolean hasLocalData() {
        return false;
    }

    @Override
    public void onError(final Throwable throwable) {

        // When local data exists, the cache read happens on an io thread and its outcome is
        // delivered on the main thread. The original request error is not reported if a cached
        // response is found.
        if (hasLocalData()) {
            Observable.create(new ObservableOnSubscribe<BaseResponse>() {
                @Override
                public void subscribe(ObservableEmitter<BaseResponse> emitter) throws Exception {
                    BaseResponse response = getLocalResponseIO();
                    if (response != null) {
                        emitter.onNext(response);
                    } else {
                        // With no cached response, the original throwable goes to the inner
                        // onError and is mapped by ApiException there.
                        emitter.onError(throwable);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // If the caller called cancel() before the fallback starts, the cache
                            // read is dropped and no hook is called.
                            if (getDisposable().isDisposed()) {
                                d.dispose();
                            }
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            if (getDisposable().isDisposed()) {
                                return;
                            }
                            // The flag is set before parsing, so the hooks and onSuccess can tell
                            // cached data from server data.
                            isLocalData = true;
                            parseData(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getDisposable().isDisposed()) {
                                return;
                            }
                            ApiException exception = new ApiException(e);
                            onFailure(exception.getCode(), exception.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ApiException exception = new ApiException(throwable);
            onFailure(exception.getCode(), exception.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Disposing only once stops the upstream request. The onError fallback checks this same
        // disposed state before delivering anything.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Any exception from getResult or a hook is reported as PARSE_ERROR_CODE, and onSuccess is
     * then skipped. That includes a null result, which fails at isJsonObject. A JSON null, or any
     * other kind of element, calls no hook but still reaches onSuccess.
     */
    private void parseData(BaseResponse response) {
        Log.d("Response", response.toString());
        if (response.isSuccess()) {
            try {
                JsonElement json = response.getResult();
                if (json.isJsonObject()) {
                    JsonObject jsonObject = json.getAsJsonObject();
                    parseResponseData(jsonObject);
                } else if (json.isJsonArray()) {
                    JsonArray jsonArray = json.getAsJsonArray();
                    parseResponseData(jsonArray);
                } else if (json.isJsonPrimitive()) {
                    JsonPrimitive primitive = json.getAsJsonPrimitive();
                    parseResponseData(primitive);
                } else if (json.isJsonNull()) {
                    //NULL
                } else {
                    //ERROR
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(ApiException.PARSE_ERROR_CODE, ApiException.PARSE_ERROR_MESSAGE);
                return;
            }
            onSuccess();
        } else {
            // A response flagged unsuccessful passes its own code and message to onFailure without
            // change.
            onFailure(response.getCode(), response.getMessage());
        }
    }

    /**
     * All three overloads do nothing by default. A subclass overrides the one that matches the
     * shape of its result, and a JsonParseException thrown there becomes a parse failure.
     */
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
    }

    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
    }

    protected void parseResponseData(JsonPrimitive primitive) throws JsonParseException {
    }

    public final Disposable getDisposable() {
        return this.mDisposable;
    }

    public final BaseResponse getResponse() {
        return this.response;
    }

    public final boolean isLocalData() {
        return isLocalData;
    }
}
