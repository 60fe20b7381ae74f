package com.m4399.renvania.dataprovider;

/**
 * The state of a failed request as DataCallback hands it on; see ResponseInfo.
 */
public class RequestResult extends ResponseStatus {
}
