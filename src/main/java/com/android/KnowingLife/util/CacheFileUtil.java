/*
 * Static helpers for cache text and folders: saveFile overwrites a file with a string as UTF-8 and
 * readFile decodes it back, returning an empty string when the file is absent or unreadable;
 * getFolderSize sums file lengths recursively, setFileSize labels a byte count, and
 * deleteCacheFile empties a folder tree. Read and write errors are printed, not thrown.
 */
package com.android.KnowingLife.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Text cache files (UTF-8) and cache folder size and cleanup.
 */
public class CacheFileUtil {
	/**
	 * Holds no state; every method is static, so getInstance() is not needed to call them.
	 */
	private static CacheFileUtil instance = new CacheFileUtil();

	private CacheFileUtil() {
	}

	public static CacheFileUtil getInstance() {
		return instance;
	}

	/** 保存缓存文件，覆盖原有内容 */
	public static void saveFile(String content, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// FileOutputStream fails when the folder is missing, so the folder is created first; a
		// bare file name has no parent.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 读取缓存文件，文件不存在或读取失败时返回"" */
	public static String readFile(String path) {
		File file = new File(path);
		if (!file.isFile())
			return "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// All bytes are collected before one decode, so a multi-byte character split between
			// 4096-byte chunks still decodes right.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 删除文件；传入文件夹时递归删除其中的内容，文件夹本身保留 */
	public static void deleteCacheFile(File file) {
		if (file == null || !file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteCacheFile(child);
					// The recursive call empties a child folder first, since File.delete removes
					// only files and empty folders; the folder passed in is kept.
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/** 文件或文件夹的总字节数 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists())
			return 0;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getFolderSize(child);
				}
			}
		} else {
			size = file.length();
		}
		return size;
	}

	/** 格式化文件大小，如"0.00KB" */
	public static String setFileSize(long bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Worked: 500 gives "500.00B"; 1536 is under 1048576, so 1536 / 1024.0 = 1.5 gives
		// "1.50KB".
		if (bytes < 1024)
			return df.format(bytes) + "B";
		else if (bytes < 1024 * 1024)
			return df.format(bytes / 1024.0) + "KB";
		else if (bytes < 1024 * 1024 * 1024)
			return df.format(bytes / (1024.0 * 1024)) + "MB";
		else
			return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
	}
}
