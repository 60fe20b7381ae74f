package com.m4399.renvania.dataprovider;

/**
 * The state of a failed request as RequestCallback hands it on; see ResponseInfo.
 */
public class ResponseData extends RequestError {
}
