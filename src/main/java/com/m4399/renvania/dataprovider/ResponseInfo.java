package com.m4399.renvania.dataprovider;

/**
 * The state of a failed request. The callbacks of the different pages take it under different
 * names (RequestResult, ApiResponse, RequestError, ResponseData, ResponseInfo); this one class is
 * all of them, so NetworkDataProvider hands the same object to each.
 */
public class ResponseInfo extends ResponseData {

    public ResponseInfo(ResponseStatus status, boolean canceled, boolean handled) {
        setCode(status == null ? 0 : status.getCode());
        setFromCache(status != null && status.isFromCache());
        setCanceled(canceled);
        setHandled(handled);
    }
}
