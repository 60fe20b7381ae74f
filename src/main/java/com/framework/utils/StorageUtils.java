package com.framework.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    /** Writes the text to a file of that name in the app's files directory; false on failure. */
    public static boolean writeFile(Context context, String fileName, String content) {
        try {
            FileUtils.writeStringToFile(new File(context.getFilesDir(), fileName), content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
