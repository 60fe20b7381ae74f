/*
 * Reads the patch manifest from a downloaded zip archive. readManifest returns null when the file
 * does not exist. Otherwise fillManifest scans the entries, decodes the one named
 * MANIFEST_FILE_NAME with StringDecoder and parses it into the manifest. When the manifest gives
 * no unzip size, the sum of compressed sizes of the scanned non-directory entries is used instead.
 */
package com.download.install.archive;

import com.framework.helpers.ZipExtractor;
import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ManifestReader {

	/**
	 * Compared exactly against each entry name.
	 */
	private static final String MANIFEST_FILE_NAME = "mainifest.dat";

	/**
	 * 读描述文件
	 * 
	 * @param path
	 */
	public static PatchManifest readManifest(String path) {
		// 读
		File file = new File(path);
		PatchManifest manifest = null;

		if (file.exists()) {
			manifest = new PatchManifest();
			fillManifest(file, manifest);
		}
		
		return manifest;
	}

	private static void fillManifest(File file, PatchManifest manifest) {
		ZipInputStream zis = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze = null;
			String manifestJson = "";
			long dataBaseSize = 0;
			// The scan stops once the manifest supplies a nonzero size, so the summed size covers
			// only the entries read before that point.
			while ((ze = zis.getNextEntry()) != null) {
				String entryName = ze.getName();
				// Skipped entries are neither parsed nor counted in the size.
				if (ZipExtractor.isUnsafeEntry(entryName)) {
					continue;
				}
				if (!ze.isDirectory()) {
					dataBaseSize += ze.getCompressedSize();
				}
				if (entryName.equals(MANIFEST_FILE_NAME)) {
					// 将read()返回的数据转成字符串且追加到StringBuilder中, 即文件内容
					StringBuilder buffer = new StringBuilder(manifestJson);
					byte[] byteBuffer = new byte[1024];
					int bytesRead = 0;
					while ((bytesRead = zis.read(byteBuffer, 0, byteBuffer.length)) != -1) {
						// Each chunk is turned into a String with the platform default charset
						// before decoding.
						buffer.append(new String(byteBuffer, 0, bytesRead));
					}
					manifestJson = new StringDecoder().decode(buffer.toString());
					manifest.parse(JsonUtils.parseJsonObject(manifestJson));
					if (manifest.getUnzipSize() != 0) {
						break;
					}
				}
			}

			if (manifest.getUnzipSize() == 0) {
				manifest.setUnzipSize(dataBaseSize);
			}

		} catch (IOException e) {
			// An I/O error is only logged, so the caller still receives a manifest that may be
			// partly filled.
			Logger.error(e);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

}
