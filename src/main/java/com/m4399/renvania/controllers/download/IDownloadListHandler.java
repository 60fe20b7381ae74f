/*
 * Interface with two delete operations and a check for whether any data exists.
 */
package com.m4399.renvania.controllers.download;

public interface IDownloadListHandler {

	void handleDelete();

	void handleDeleteCompleted();

	boolean hasData();

}
