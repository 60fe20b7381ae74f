/*
 * One callback taking a Context, an integer id and a URL string.
 */
package com.renvania.media.im.listener;

import android.content.Context;

public interface OnEnterGamePageListener {
    void enterGamePage(Context context, int id, String url);
}
