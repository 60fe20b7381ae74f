package com.m4399.renvania.dataprovider;

/**
 * The state of a failed request as ApiCallback and DataCallback hand it on; see ResponseInfo.
 */
public class ApiResponse extends RequestResult {
}
