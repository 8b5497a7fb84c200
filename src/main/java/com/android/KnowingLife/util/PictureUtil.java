/*
 * getSmallBitmap decodes an image with a power-of-two sample size that keeps both sides at or
 * above 480 by 800; savePicToSdcard writes a bitmap as JPEG at quality 80; bitmapToString decodes
 * the same way, compresses to JPEG in memory and returns Base64 text.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads pictures downsampled to about 480x800, saves them as JPEG and encodes them for upload.
 */
public class PictureUtil {
	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;
	private static final int QUALITY = 80;

	/**
	 * 按约480x800的大小采样读取图片，失败返回null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Worked: 2000x3000 passes at 1000x1500, so the size becomes 2; then 500x750 fails the
		// height test, so 2 stays. An undecodable file leaves the loop unrun.
		while (options.outWidth / (sampleSize * 2) >= REQ_WIDTH
				&& options.outHeight / (sampleSize * 2) >= REQ_HEIGHT) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片以JPEG格式保存到dir下，返回完整路径，失败返回""
	 */
	public static String savePicToSdcard(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null)
			return "";
		FileOutputStream out = null;
		try {
			File folder = new File(dir);
			if (!folder.exists())
				folder.mkdirs();
			File file = new File(folder, fileName);
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out))
				return "";
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取缩小后的图片，压缩为JPEG并转为Base64字符串
	 */
	public static String bitmapToString(String path) throws Exception {
		// A null from getSmallBitmap makes compress throw NullPointerException, which leaves
		// through throws Exception.
		Bitmap bitmap = getSmallBitmap(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
		// Base64.DEFAULT wraps lines, so the text contains newlines.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
