package com.framework.utils;

import java.io.File;

/**
 * The FileTypeUtils class provides basic operations on filenames such as getting the file extension.
 *
 */
public final class FileTypeUtils {
	/*
     * The extension separator character.
     */
	public static final char EXTENSION_SEPARATOR = '.';

	/**
	 * The Unix separator character.
	 */
	public static final char SLASH = '/';

	/**
	 * The Windows separator character.
	 */
	public static final char BACKSLASH = '\\';

	public static final String GIF_EXTENSION = "gif";
	public static final String PNG_EXTENSION = "png";
	public static final String JPG_EXTENSION = "jpg";
	public static final String JPEG_EXTENSION = "jpeg";

	/**
	 * The system separator character.
	 */
	public static final char SEPARATOR_CHAR = File.separatorChar;

	/**
	 * FileTypeUtils instances should NOT be constructed in standard programming. Instead, the class should be used as
	 * FileTypeUtils.getFileExtension("foo.txt").
	 */
	private FileTypeUtils() {
		// Only static members; the private constructor blocks instances.
		super();
	}

	/**
	 * Gets the extension of a filename.
	 * <p>
	 * This method returns the textual part of the filename after the last dot. There must be no directory separator
	 * after the dot.
	 *
	 * <pre>
	 * foo.txt      --> txt
	 * a/b/c.jpg    --> jpg
	 * a/b.txt/c    --> ""
	 * a/b/c        --> ""
	 * </pre>
	 * <p>
	 * The output will be the same irrespective of the machine that the code is running on.
	 *
	 * @param filename the filename to retrieve the extension of.
	 * @return the extension of the filename, or an empty string if none exists or {@code null} if the filename is
	 * {@code null}.
	 */
	public static String getFileExtension(String filename) {
		// "archive.tar.gz" gives "gz", "name." gives "", and a dot only inside a directory name
		// gives "".
		if (filename == null) {
			return null;
		}
		int index = indexOfExtensionDot(filename);
		if (index == -1) {
			return "";
		} else {
			return filename.substring(index + 1);
		}
	}


	/**
	 * Returns the index of the last extension separator character, which is a dot.
	 * <p>
	 * This method also checks that there is no forward slash after the last dot, using
	 * {@link #lastIndexOfSeparator(String)}.
	 * <p>
	 * The output will be the same irrespective of the machine that the code is running on.
	 *
	 * @param fileName the fileName to find the last extension separator in
	 * @return the index of the last extension separator character, or -1 if there is no such character
	 */
	public static int indexOfExtensionDot(String fileName) {
		// Only '/' counts as a separator, never '\\'. So "a.b\\c" yields the dot at 1 and the
		// extension "b\\c". In "a/b.txt/c" the dot at 3 precedes the slash at 7, so -1.
		if (fileName == null) {
			return -1;
		}
		int extensionPos = fileName.lastIndexOf(EXTENSION_SEPARATOR);
		return lastIndexOfSeparator(fileName) > extensionPos ? -1 : extensionPos;
	}

	/**
	 * Returns the index of the last directory separator character.
	 * <p>
	 * The position of the last forward slash is returned.
	 * <p>
	 * The output will be the same irrespective of the machine that the code is running on.
	 *
	 * @param fileName the fileName to find the last path separator in
	 * @return the index of the last separator character, or -1 if there is no such character
	 */
	public static int lastIndexOfSeparator(String fileName) {
		if (fileName == null) {
			return -1;
		}

		return fileName.lastIndexOf(SLASH);
	}

	/**
	 * A null path yields a null extension, and equalsIgnoreCase(null) is false, so null is never a
	 * GIF.
	 */
	public static boolean isGifFile(String filePath) {
		return isGifExtension(getFileExtension(filePath));
	}

	public static boolean isGifExtension(String extension) {
		return GIF_EXTENSION.equalsIgnoreCase(extension);
	}

	public static boolean isJpegFile(String filePath) {
		return isJpegExtension(getFileExtension(filePath));
	}

	/**
	 * Both spellings count, in any letter case.
	 */
	public static boolean isJpegExtension(String extension) {
		return JPG_EXTENSION.equalsIgnoreCase(extension) || JPEG_EXTENSION.equalsIgnoreCase(extension);
	}

	public static boolean isPngFile(String filePath) {
		return isPngExtension(getFileExtension(filePath));
	}

	public static boolean isPngExtension(String extension) {
		return PNG_EXTENSION.equalsIgnoreCase(extension);
	}
}
