/*
 * Static helpers for copying, deleting, renaming, reading and writing files and directories, plus
 * opening zip files with retries. Most methods report failure by returning false or an empty
 * string; only openZipFile, writeStringToFile and writeStringToFileAppend declare IOException. The
 * copy methods form one pipeline: copyFileTo opens the source, streamToFile replaces the
 * destination and syncs it, and copyStream moves the bytes. Most stream-handling methods call
 * closeQuietly in a finally block, so resources are released on both the success and the failure
 * path.
 */
package com.framework.utils;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.zip.ZipFile;

/**
 * 文件操作类
 * 
 *
 */
public class FileUtils {
	

	/**
	 * Number of attempts openZipFile makes before rethrowing the last failure.
	 */
	public static final int RETRY_COUNT = 3;
	/**
	 * Chunk size for copyStream: 8 KB, that is 8192 bytes per read.
	 */
	public static final int BUFFER_SIZE = 1024 * 8;

	public FileUtils() {

	}

	/**
	 * Returns false when the source is missing or any exception occurs. FileOutputStream creates
	 * or truncates the destination, which is then filled in 1 KB chunks.
	 */
	@Deprecated
	public static boolean copyFile(String srcPath, String destPath) {

		boolean result = false;
		InputStream in = null;
		FileOutputStream fs = null;
		try {
			File file = new File(srcPath);

			if (!file.exists()) {
				return result; // 源文件不存在
			}

			in = new FileInputStream(srcPath);
			fs = new FileOutputStream(destPath);

			int byteread = 0; // 读取的字节数

			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			// The explicit closes run inside the try, so a close error leaves result false.
			// closeQuietly in finally covers the paths that threw before reaching this point.
			in.close();
			fs.close();

			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			closeQuietly(in, fs);
		}
		return result;
	}

	/**
	 * Makes the file and its ancestors world-readable and world-executable, changing the ancestors
	 * first. The upward walk stops at the first path ending in "cache" or "cache/", and that path
	 * is not changed. Example: for /d/cache/a/b, a and then b are changed, but cache and
	 * everything above it are not. Failures are ignored.
	 */
	public static void makeReadableExecutable(File file) {
		if (file == null) {
			return;
		}

		if (file.getPath().endsWith("cache") || file.getPath().endsWith("cache/")) {
			return;
		}

		if (file.getParentFile() != null) {
			makeReadableExecutable(file.getParentFile());
		}

		// File.setReadable/setExecutable with ownerOnly false drop the owner-only restriction.
		// Older releases instead run chmod 777 as a separate process, and its result is not
		// awaited.
		if (Build.VERSION.SDK_INT >= 9) {
			file.setReadable(true, false);
			file.setExecutable(true, false);
		} else {
			try {
				Runtime.getRuntime().exec("chmod 777 " + file.getPath());
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns everything before the last '/', so "a/b/c.txt" gives "a/b" and "/c.txt" gives "". A
	 * non-empty path with no '/' makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static String getParentPath(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			return filePath.substring(0, filePath.lastIndexOf('/'));
		}
		return "";
	}

	/**
	 * Reads the whole file as UTF-8 with a single read sized by available(). A missing file or an
	 * IOException yields "", so an empty result can mean either.
	 */
	public static String readFileToString(String filePath) {
		if (!new File(filePath).exists()) {
			return "";
		}
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * Deletes a file or a directory tree depth-first. A null or nonexistent file counts as already
	 * deleted and returns true. Any exception, including listFiles() returning null, returns
	 * false.
	 */
	public static boolean deleteRecursively(File file) {
		try {
			if (file == null || !file.exists()) {
				return true;
			}
			boolean isdown = true;
			// 判断是否待删除目录是否存在
			if (file.exists() && file.isDirectory()) {
				// 取得代删除目录下的所有子文件对象
				File[] files = file.listFiles();
				// 遍历
				if (files.length > 0) {

					for (File fileDelete : files) {
						deleteRecursively(fileDelete);
					}
				}
				// The directory is listed again after the recursive calls, whose results are not
				// checked. It is deleted only if nothing remains, so one undeletable child makes
				// the whole call return false.
				if (file.listFiles().length == 0 && isdown) {
					isdown = file.delete();
				} else {
					isdown = false;
				}
				return isdown;
			}

			// A path that exists but is neither a file nor a directory falls through and reports
			// true.
			if (file.isFile()) {
				return file.delete();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An empty or null path returns false, whereas a missing file passed to deleteRecursively
	 * returns true.
	 */
	public static boolean deletePath(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			return deleteRecursively(new File(filePath));
		}
		return false;
	}

	/**
	 * Fails early when either path is empty, the source is missing, or the destination's parent is
	 * absent or not writable. Otherwise the result of File.renameTo decides.
	 */
	public static boolean renameFile(String oldPath, String newPath) {
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
			return false;
		}

		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			return false;
		}

		File newFile = new File(newPath);
		File newParentFile = newFile.getParentFile();
		if (!newParentFile.exists() || !newParentFile.canWrite()) {
			return false;
		}
		// 不能跨分区
		return oldFile.renameTo(newFile);
	}

	/**
	 * Writes a string to a file creating the file if it does not exist using UTF8 encoding.
	 * Errors while writing are ignored.
	 * 
	 * @param file the file to write
	 * @param data the content to write to the file
	 * @throws IOException if the parent directory cannot be created or the file cannot be closed
	 */
	public static void writeStringToFile(File file, String data) throws IOException {
		if (file == null) {
			return;
		}

		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			String message = parent.getAbsolutePath() + " make fail.";
			throw new IOException(message);
		}

		// Deleting and recreating the file first ensures no tail of older, longer content survives
		// past the bytes written here.
		RandomAccessFile raf = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			raf = new RandomAccessFile(file, "rw");
			raf.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			return;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * Gets the parts of a filename without its extension.
	 * 
	 * @param filePath full filePath of file, include the file name and its extension
	 * @return the parts string without extension
	 */
	public static String getFileNameNoExtension(String filePath) {
		// Strips directories on '/' and then the last extension, so "a/b/c.tar.gz" gives "c.tar".
		// A name with no dot comes back unchanged, and ".rc" gives "".
		int startIndex = filePath.lastIndexOf('/');
		if (startIndex > -1) {
			filePath = filePath.substring(startIndex + 1);
		}
		int endIndex = filePath.lastIndexOf('.');
		return endIndex > -1 && endIndex < filePath.length() ? filePath.substring(0, endIndex) : filePath;
	}

	/**
	 * Builds prefix + randomString(16) + "_" + formatted day + "_" + formatted time + extension. A
	 * dot is added before the suffix only when it lacks one, so "png" and ".png" give the same
	 * ending. An empty prefix is left out.
	 */
	public static String generateFileName(String prefix, String suffix) {
		long now = System.currentTimeMillis();
		String year = DateUtils.formatTimestamp(now, "yyyyMMdd");
		String date = DateUtils.formatTimestamp(now, "hhmmss");

		String name = RandomStringGenerator.randomString(16) + "_" + year + "_" + date;

		if (!TextUtils.isEmpty(prefix)) {
			name = prefix + name;
		}

		if (StringUtils.startsWith(suffix, ".")) {
			name = name + suffix;
		} else {
			name = name + "." + suffix;
		}

		return name;
	}

	/**
	 * 复制整个文件夹的内容
	 * 
	 * @param oldPath String 原文件路径 如：c:/fqf
	 * @param newPath String 复制后路径 如：f:/fqf/ff
	 * @return boolean
	 */
	public static boolean copyDirectory(String oldPath, String newPath) {
		// Creates the target directory, copies the files and recurses into subdirectories. Any
		// exception aborts the rest of the loop and returns false; this includes a source that is
		// not a directory, where list() returns null. A failed subdirectory copy marks the result
		// false, but the loop continues.
		boolean isok = true;
		try {
			// 如果文件夹不存在 则建立新文件夹
			(new File(newPath)).mkdirs();
			File oldDir = new File(oldPath);
			String[] file = oldDir.list();
			File temp = null;
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}

				if (temp.isFile()) {
					// The input is opened before the inner try, so closeQuietly in the inner
					// finally releases both streams even when a read or write fails. The explicit
					// closes let close errors reach the outer catch.
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(newPath + "/" + (temp.getName()));
						byte[] b = new byte[1024 * 5];
						int len;
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
						output.close();
						input.close();
					} finally {
						closeQuietly(input, output);
					}
				}
				if (temp.isDirectory()) {
					// 如果是子文件夹
					if (!copyDirectory(oldPath + "/" + file[i], newPath + "/" + file[i])) {
						isok = false;
					}
				}
			}
		} catch (Exception e) {
			isok = false;
			System.out.println("复制整个文件夹内容操作出错");
		}
		return isok;
	}

	/**
	 * Tries up to RETRY_COUNT (3) times and sleeps 16 ms after each failure, including the last.
	 * It then rethrows the final IOException. An interrupt during the sleep is swallowed and the
	 * retries continue.
	 */
	public static ZipFile openZipFile(File apkFile) throws IOException {
		IOException exception = null;
		for (int i = 0; i < RETRY_COUNT; i++) {
			try {
				return new ZipFile(apkFile);
			} catch (IOException e) {
				exception = e;
				try {
					Thread.sleep(16);
				} catch (InterruptedException e1) {
				}
			}
		}
		throw exception;
	}

	/**
	 * 
	 * @param destFile String
	 * @param data String
	 * @param append boolean
	 * @throws IOException
	 */
	public static void writeStringToFileAppend(File destFile, String data, boolean append) throws IOException {
		// Creates missing parent directories, throwing if mkdirs fails, and creates the file. It
		// then writes through FileWriter, which uses the platform default charset. With append
		// false the file is overwritten. Write errors propagate, but close errors are ignored.
		try {
			// Parent directories not automatically created
			File dirPath = new File(destFile.getParent());
			if (!new File(destFile.getParent()).exists()) {
				// Make parent directories if they don't exist
				boolean bRet = dirPath.mkdirs();

				if (bRet == false) {
					throw new IOException(dirPath.getAbsolutePath() + " make fail.");
				}
			}
			if (!destFile.exists()) {// Create empty file if it doesn't exist
										// already
				try {
					destFile.createNewFile();
				} catch (IOException e) {
					throw e;
				}
			}

			FileWriter fw = null;
			try {
				fw = new FileWriter(destFile, append);
				fw.write(data);
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					// Close the Writer
					if (fw != null) {
						fw.close();
					}
				} catch (IOException e) {
				}
			}
		} catch (Throwable ex) {
			throw ex;
		}
	}

	/*
	 * check if the directory can be written by creating a test file in it
	 */
	public static boolean canWriteToDirectory(File dir) {
		// Deletes any old ".test.txt" in the directory, then writes "ok" to a fresh one with
		// writeChars (two UTF-16 chars, 4 bytes). The probe file is left in place. Any exception,
		// such as a missing directory, returns false.
		boolean isWritetalbe = false;
		try {
			File testFile = new File(dir, ".test.txt");
			if (testFile.exists()) {
				testFile.delete();
			}
			if (!testFile.exists()) {
				RandomAccessFile raf = new RandomAccessFile(testFile, "rw");
				try {
					raf.writeChars("ok");
				} finally {
					raf.close();
				}
				isWritetalbe = true;
			}
		} catch (Exception ex) {
		}
		return isWritetalbe;
	}

	/**
	 * Checks the specific types before the generic Closeable branch, and skips null arguments and
	 * arguments of other types. Output streams are flushed first and closed in a finally, so a
	 * failed flush still closes them. Only IOException is swallowed, and per element, so one
	 * failure does not stop later arguments from closing.
	 */
	@SuppressWarnings("rawtypes")
	public static void closeQuietly(Object... xx) {
		if (xx == null) {
			return;
		}

		for (Object x : xx) {
			if (x != null) {
				try {
					if (x instanceof ZipFile) {
						((ZipFile)x).close();
					} else if (x instanceof Cursor) {
						((Cursor)x).close();
					} else if (x instanceof FileChannel) {
						((FileChannel)x).close();
					} else if (x instanceof RandomAccessFile) {
						((RandomAccessFile)x).close();
					} else if (x instanceof InputStream) {
						((InputStream)x).close();
					} else if (x instanceof OutputStream) {
						try {
							((OutputStream)x).flush();
						} finally {
							((OutputStream)x).close();
						}
					} else if (x instanceof Closeable) {
						((Closeable)x).close();
					}
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Returns false for a null or missing source or when opening it fails; otherwise it returns
	 * the result of streamToFile. The input is closed here because streamToFile closes only its
	 * own output.
	 */
	public static boolean copyFileTo(File source, File dest) {
		if (source == null) {
			return false;
		}

		try {
			if (!source.exists()) {
				return false;
			}
			FileInputStream is = null;
			try {
				is = new FileInputStream(source);
				return streamToFile(is, dest);
			} finally {
				closeQuietly(is);
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes any existing destination, copies the stream, then syncs the file descriptor so the
	 * data reaches the storage device before returning. The sync runs even when the copy failed,
	 * and the output is closed in finally.
	 */
	public static boolean streamToFile(InputStream input, File dest) {
		boolean result = true;
		FileOutputStream os = null;
		try {
			if (dest.exists()) {
				dest.delete();
			}
			os = new FileOutputStream(dest);
			if (!copyStream(input, os)) {
				result = false;
			}
			os.getFD().sync();
		} catch (IOException e) {
			result = false;
		} finally {
			closeQuietly(os);
		}
		return result;
	}

	/**
	 * Copies in BUFFER_SIZE chunks until end of stream, then flushes; it closes neither stream, so
	 * callers own both. On the first IOException it returns false and leaves any partial output
	 * already written.
	 */
	public static boolean copyStream(InputStream input, OutputStream output) {
		try {
			byte data[] = new byte[BUFFER_SIZE];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
