/*
 * Reads and writes plain text on the system clipboard; reading yields an empty string instead of
 * null whenever no text can be had.
 */
package com.renvania.media.im.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板工具类
 */

public class ClipboardUtil {

  /**
   * 获取剪切板上的文本
   */
  public static CharSequence getClipboardText(Context context){

    ClipboardManager clipboardManager = (ClipboardManager)
        context.getSystemService(Context.CLIPBOARD_SERVICE);

    // A clip without a text/plain MIME type, such as one holding only a URI, is treated like an
    // empty clipboard.
    if (clipboardManager != null &&
        clipboardManager.hasPrimaryClip() &&
        clipboardManager.getPrimaryClipDescription().hasMimeType
            (ClipDescription.MIMETYPE_TEXT_PLAIN)
        ){
      // 剪贴板有数据
      ClipData clipData = clipboardManager.getPrimaryClip();
      // Only the first item of a multi-item clip is read, and getText is null when that item
      // carries no text.
      CharSequence charSequence = clipData.getItemAt(0).getText();
      if (charSequence == null){
        return "";
      }
      return charSequence;
    }

    return "";
  }


  /**
   * 设置文本到剪切板
   */
  public static void setClipboardText(Context context, String text){
    ClipboardManager clipboardManager = (ClipboardManager)
        context.getSystemService(Context.CLIPBOARD_SERVICE);

    // The label "text" is the clip's user-visible description; the content is the given string.
    ClipData clipData = ClipData.newPlainText("text",text);
    clipboardManager.setPrimaryClip(clipData);
  }

}
