/*
 * Two callbacks: one receives a protocol Uri, the other a method name with a JSON string.
 */
package com.renvania.media.im.listener;

import android.content.Context;
import android.net.Uri;

public interface OnActiveProtocolListener {
    void onProtocol(Context context, Uri uri);

    void onProtocolJS(Context context, String methodName, String json);
}
