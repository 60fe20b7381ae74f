/*
 * Retrofit endpoint that POSTs a trace-log body, with headers chosen by the caller, to an absolute
 * URL and emits the raw response.
 */
package com.renvania.media.live.player.log;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LogUploadApiService {

    @POST
    Observable<ResponseBody> postTraceLog(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);
}
