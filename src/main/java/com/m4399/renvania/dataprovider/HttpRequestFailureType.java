/*
 * Mutable holder describing a failed HTTP request: a state code and whether cached data is
 * available. The no-argument constructor leaves the code at 0 and the flag false.
 */
package com.m4399.renvania.dataprovider;

public class HttpRequestFailureType {
	private int mStateCode;
	private boolean mHasCache;
	public HttpRequestFailureType() {
        super();
    }
	public HttpRequestFailureType(int stateCode, boolean hasCache) {
		super();
		this.mStateCode = stateCode;
		this.mHasCache = hasCache;
	}
	public int getStateCode() {
		return mStateCode;
	}
	public void setStateCode(int stateCode) {
		this.mStateCode = stateCode;
	}
	public boolean hasCache() {
		return mHasCache;
	}
	public void setHasCache(boolean hasCache) {
		this.mHasCache = hasCache;
	}
	
}
