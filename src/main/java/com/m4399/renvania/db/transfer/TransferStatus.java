/*
 * Transfer state codes 1 to 3, covering queued, running and done.
 */
package com.m4399.renvania.db.transfer;

public interface TransferStatus {
	/**
	 * 排队中
	 */
	public static final int STATE_PENDING = 1;
	/**
	 * 传输中
	 */
	public static final int STATE_RUNNING = 2;
	/**
	 * 已完成
	 */
	public static final int STATE_DONE = 3;
}
