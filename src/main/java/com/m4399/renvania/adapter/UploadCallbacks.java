/*
 * Groups the two listener interfaces of an upload row, both keyed by upload id. Its private
 * constructor blocks instances.
 */
package com.m4399.renvania.adapter;

/**
 * The callbacks of an upload row.
 */
public final class UploadCallbacks {

    private UploadCallbacks() {
    }

    public interface OnItemDeleteListener {
        void onItemDelete(long uploadId);
    }

    public interface OnItemClickListener {
        void onItemClick(long uploadId, int status);
    }
}
