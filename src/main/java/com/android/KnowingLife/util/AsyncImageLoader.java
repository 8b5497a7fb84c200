/*
 * Loads bitmaps for URLs off the UI thread, checking three places in turn: an in-memory map keyed
 * by the full URL, a file under DEFAULT_IMGSAVE_PATH named from the URL, and finally the network,
 * which also writes that file. loaDrawable returns a bitmap already in the map at once. Otherwise
 * it returns null and starts a thread that tries the file and then the download, stores the result
 * in the map, and posts it through a Handler made on the calling thread. The callback therefore
 * runs on the caller's looper, so loaDrawable must be called from a thread that has one.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	// 缓存位图的集合
	private Map<String, Bitmap> imgCachMap; 
	// 内存不足时只重试一次
	private boolean retryingAfterOom = false;
	public static String DEFAULT_IMGSAVE_PATH = "/sdcard/Android/data/com.android.KnowingLife/image/";

	public AsyncImageLoader() {
		// 初始化
		imgCachMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	}

	// 提供开一个线程去加载图像的方法
	public Bitmap loaDrawable(final String imgUrl,final ImageCallbackN imageCallback) {
		// 先看存不存在，如果存在就把集合中保存的对象返回否则就加载图片
		if (imgCachMap.containsKey(imgUrl)) {
			// 从缓存集合中取得对象
			Bitmap bitmap1 = imgCachMap.get(imgUrl);
			// A key can map to null because the worker thread also stores failed loads; such an
			// entry falls through and starts a new load instead of returning null from the map.
			if (bitmap1 != null) {
				return bitmap1;
			}
		}

		// 不存在缓存集合中，或者缓存的对象不存在，那么就开启异步线程加载图片

		// 产生一个Handler对象
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				imageCallback.imageLoaded((Bitmap) msg.obj, imgUrl);
			}
		};
		// 开启线程
		new Thread() {
			// 在run方法中进行加载图片
			@Override
			public void run() {
				super.run();
				String imgName = changeUrlToName(imgUrl);
				// 接着查询本地是否已经存在
				Bitmap bitmap = getBitmapCatch(imgName);
				if(bitmap == null){
					bitmap = loadImageFromUrl(imgUrl);
				}
				// 然后把获取到的图片放入到集合中保存
				imgCachMap.put(imgUrl, bitmap);
				Message message = handler.obtainMessage(0, bitmap);
				// 把产生的消息对象添加到消息队列中
				handler.sendMessage(message);
			}
		}.start();
		// Null tells the caller that the bitmap will arrive later through imageCallback.
		return null;
	}

	/**
	 * 通过相对应的URL地址加载图片,在异步线程中进行加载
	 * 
	 * @param url
	 * @return
	 */
	public synchronized Bitmap loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		Bitmap bitmap = null;
		try {
			m = new URL(url);
			i = (InputStream) m.openStream();
			// 设置解码采样率
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			opts.inSampleSize = 1;
			//获取图片
			bitmap = BitmapFactory.decodeStream(i, null, opts);
			try {
				String imgName = changeUrlToName(url);
				// A failed disk write does not stop the bitmap from being returned.
				saveFile(bitmap, imgName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			Log.d("IOException", e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.e("memory", "memory");
			// The flag lets the recursive call try only once; since the method is synchronized and
			// the retry runs on the same thread, reentry is allowed, and the finally block clears
			// the flag so a later call can retry again.
			if (!retryingAfterOom) {
				retryingAfterOom = true;
				try {
					bitmap = loadImageFromUrl(url);
				} finally {
					retryingAfterOom = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 本地加载图片
	 * 
	 * @param imgName
	 * @return
	 */
	private Bitmap getBitmapCatch(String imgName) {
		// 检查缓存目录是否存在，不存在则创建
		File dirFile = new File(DEFAULT_IMGSAVE_PATH);
		// The directory is created before decoding so that saveFile, which uses mkdir, finds its
		// parent already present.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName,
					opts);
		} catch (OutOfMemoryError e) {
			Log.e("memory", "memory");
			try {
				return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName);
			} catch (OutOfMemoryError e2) {
				Log.e("memory", "memory");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存到sd卡
	 * 
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	private static boolean saveFile(Bitmap bm, String fileName)
			throws IOException {
		// 默认是不能保存成功的，然后需要提供下边的成功代码
		boolean blnResult = false;
		BufferedOutputStream bos = null;
		try {
			File dirFile = new File(DEFAULT_IMGSAVE_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(DEFAULT_IMGSAVE_PATH + fileName);
			bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// PNG is lossless, so the quality value 80 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
			// 保存成功一定要返回为true
			blnResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return blnResult;
	}

	/**
	 * 根据图片的url路径获得本地保存的文件名
	 * 
	 * @param url
	 * @return
	 */
	private static String changeUrlToName(String url) {
		url = url.toLowerCase().replace(".jpg", ".0");
		url = url.toLowerCase().replace(".png",".0");
		String[] img = url.split("/");
		return img[img.length - 1];
	}

	// 回调函数，主要是为了显示原来的图像
	public interface ImageCallbackN {
		public void imageLoaded(Bitmap imageDrawable, String imgUrl);
	}
}
