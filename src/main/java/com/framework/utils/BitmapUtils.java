/*
 * Converts between Bitmaps and drawables, files, URLs, content URIs, byte arrays and Base64 text,
 * and shrinks bitmaps by repeated scaling. Failures are logged or printed and reported as null,
 * false or an empty string instead of thrown. encodeBitmapFileToBase64 recycles the bitmap it
 * decodes itself, and compressBitmapToSize recycles each bitmap it replaces with a scaled copy.
 */
package com.framework.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.FileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import logging.core.Logger;

/**
 * Bitmap工具
 */
public class BitmapUtils {
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A drawable that is not fully opaque needs alpha, so it gets ARGB_8888; opaque ones use
		// the smaller RGB_565.
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// Drawables without an intrinsic size, such as a ColorDrawable reporting -1, yield null
		// rather than a bitmap.
		Bitmap bitmap = width > 0 && height > 0 ? Bitmap.createBitmap(width,
				height, config) : null;
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 判断bitmap对象是否有效
	 * 
	 * @param bm
	 * @return
	 */
	public static boolean isBitmapValid(Bitmap bm) {
		return (bm != null && !bm.isRecycled());
	}

	/**
	 * 释放bitmap对象
	 * 
	 * @param bm
	 *            要释放的Bitmap对象
	 */
	public static void recycleBitmap(Bitmap bm) {
		if (isBitmapValid(bm)) {
			bm.recycle();
		}
	}

	/**
	 * 从URL中加载图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap loadBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = (InputStream) new URL(url).getContent();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
		}
		return bitmap;
	}

	/**
	 * 将SD卡上面的一个bitmap 文件转换为base64的文本
	 * 
	 * @param filePath
	 *            bitmap文件路径
	 * @return 返回转换后的base64文本，失败时返回空字符串
	 */
	public static String encodeBitmapFileToBase64(String filePath) {
		Bitmap bm = null;
		try {
			// 加载文件到bitmap
			bm = BitmapFactory.decodeFile(filePath);
			// 进行base64转换
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A file that fails to decode leaves bm null, so this call throws, the exception is
			// logged, and the method returns the empty string.
			bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
			byte[] buffer = baos.toByteArray();
			return Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			Logger.error(e, null);
		} finally {
			// 释放bm
			if (isBitmapValid(bm)) {
				bm.recycle();
			}
		}
		return "";
	}

	public static boolean saveBitmap(Bitmap bitmap, String path,
			Bitmap.CompressFormat format) {
		return saveBitmap(bitmap, new File(path), format);
	}

	public static boolean saveBitmap(Bitmap bitmap, File file,
			Bitmap.CompressFormat format) {
		if (!isBitmapValid(bitmap)) {
			return false;
		}
		if (file == null) {
			return false;
		}
		// An existing file or directory at the path is removed first, so the stream writes a new
		// file.
		if (file.exists()) {
			FileUtils.deleteRecursively(file);
		}
		FileOutputStream out = null;
		try {
			 out = new FileOutputStream(file);
			// Quality 50 applies to JPEG and WEBP and is ignored for PNG; a null format falls back
			// to JPEG.
			bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 50, out);
			out.flush();
		} catch (Exception e) {
			Logger.error("Error occured on save image by %s", e);
			return false;
		} finally {
		    if (out != null)
				try {
			    	out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
		return true;
	}
	@SuppressLint("NewApi")
	public static byte[] bitmapToByteArray(Bitmap bite){
		if (isBitmapValid(bite)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bite.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
		 return null; 
		
	}
	/**
	 * 压缩bitmap到指定大小,单位为byte
	 * @param bit
	 * @param maxSize
	 * @return
	 */
	public static Bitmap compressBitmapToSize(Bitmap bit,long maxSize ){
		long sourceSize;
		if (bitmapToByteArray(bit)!=null) {
			// Compresses to PNG a second time just to measure the byte length; this encoded size,
			// not the in-memory size, is what gets compared with maxSize.
			sourceSize = bitmapToByteArray(bit).length;
			Matrix matrix = new Matrix();
			// Long division: 900 bytes over a 300 limit gives 3, which picks a 0.5 scale; 1300
			// over 300 gives 4 and a 0.25 scale; a ratio of 0 or 1 scales by 0.9. A maxSize of
			// zero throws ArithmeticException.
			double filesize = sourceSize / maxSize;
			if(Math.ceil(filesize) >= 2){
				if(Math.ceil(filesize) >= 4){
					matrix.postScale(0.25f, 0.25f);
				}else{
					matrix.postScale(0.5f, 0.5f);
				}
			}else{
				matrix.postScale(0.9f, 0.9f);
			}
			// Recurses until the PNG size is at or under maxSize; the input is recycled once its
			// scaled copy exists, so callers must not reuse it after a shrink.
			if (sourceSize>maxSize) {
				Bitmap compressBitmap = Bitmap.createBitmap(bit, 0,0, bit.getWidth(), bit.getHeight(),matrix,true);
				recycleBitmap(bit);
				bit = compressBitmapToSize(compressBitmap,maxSize);
			}
			
		}
		
		return bit;
	}
	
	/**
	 * 从文件路径或内容Uri解码图片
	 * @param pathName
	 * @param opts can be null
	 * @return
	 */
	public static Bitmap decodeBitmap(String pathName, BitmapFactory.Options opts)
	{
		File file = new File(pathName);
		if(file.exists()){
			return BitmapFactory.decodeFile(pathName, opts);	
		}else{
			Uri path = Uri.parse(pathName);
			ContentResolver contentResolver = AppContextHolder.getApplication().getContentResolver();
			InputStream inputStream = null;
			try
			{
				inputStream = contentResolver.openInputStream(path);
				return BitmapFactory.decodeStream(inputStream, null, opts);
			}
			catch (Throwable e)
			{
				// Any failure, including a Uri no provider can open, is logged and yields null.
				Logger.logException(e);
			}
			finally
			{
				FileUtils.closeQuietly(inputStream);
			}
			return null;
		}
		
        
	}

}
