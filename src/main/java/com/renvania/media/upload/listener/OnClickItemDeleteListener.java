/*
 * Single-method callback that receives an item position and an int type when the click happens.
 */
package com.renvania.media.upload.listener;

public interface OnClickItemDeleteListener {
    void onClick(int position, int type);
}
