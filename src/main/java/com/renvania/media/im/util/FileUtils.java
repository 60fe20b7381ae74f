/*
 * Deletes file trees, and reads or writes whole files as strings using the platform's default
 * charset. IO errors are printed, not thrown.
 */
package com.renvania.media.im.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

  /**
   * 删除文件
   */
  public static boolean deleteDir(File file) {
    // A null file, or a path that does not exist, counts as already deleted and returns true.
    if (file != null) {
      try {
        if (file.exists()) {
          if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files.length > 0) {
              for (File f : files) {
                // Each child's own result is ignored; the recount below decides whether this
                // directory can be removed.
                deleteDir(f);
              }
            }
            // The directory is deleted only once it is empty; if children remain, this is false.
            if (file.listFiles().length == 0) {
              return file.delete();
            }
            return false;
          } else if (file.isFile()) {
            return file.delete();
          }
          // An existing path that is neither a file nor a directory is left in place but still
          // reported as true.
          return true;
        }
      } catch (Exception e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns null when the file is missing or reading fails; otherwise it returns the whole content
   * decoded with the default charset.
   */
  public static String getLocalFile(String filePath) {
    File file = new File(filePath);

    if (!file.exists()) {
      return null;
    }

    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;

    String fileString = null;
    try {
      inputStream = new FileInputStream(filePath);
      outputStream = new ByteArrayOutputStream();
      byte buffer[] = new byte[1024];
      int len = -1;
      while ((len = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, len);
      }

      fileString = outputStream.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return fileString;

  }

  /**
   * 将String内容存到本地文件
   *
   * @param stringData 要存储的数据
   * @param filePath 要存储到本地的路径  不包含文件名
   * @param fileName 要存储到本地的文件名
   */
  public static void saveStringDataToLocal(String stringData, String filePath, String fileName) {
    if (TextUtils.isEmpty(stringData) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
      return;
    }
    File targetFile = new File(filePath);
    if (!targetFile.exists()) {
      // The result of mkdirs is not checked; if the directory can't be made, the open below throws
      // and the error is only printed.
      targetFile.mkdirs();
    }
    FileOutputStream fos = null;
    try {
      // The directory and name are joined without a separator, so filePath must end with one, e.g.
      // "/data/x/" plus "a.txt".
      fos = new FileOutputStream(filePath + fileName);
      fos.write(stringData.getBytes());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
