/*
 * Loads a bitmap on a new thread. It decodes a cached file with the given name if one exists;
 * otherwise it downloads the URL, delivers the result and saves it as PNG under the URL's last
 * path segment. Results reach the listener through the Handler, and the listener can receive null.
 */
package com.android.KnowingLife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * Description(描述):   下载图片  存入本地   获取图片 
 **************************************************************************/

public class LoadImage   {
	
	public static final String TAG = "LoadImage";
	
	/**
	 * Not final and ends with a slash; file names are appended directly, and both cache reads and
	 * PNG writes use it.
	 */
	public static String DEFAULT_IMGSAVE_PATH = "/sdcard/KnowingLife/images/";

	public LoadImage() {

	}

	public void loadImage(final String url, final String name, final OnLoadImageListener listener){
		if(url == null || listener == null) {
			return;
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 第一次查找本地是否已经存在该图片
				if (checkImageCatch(name))
				{
					Bitmap bm = getBitmapCatch(name);
					sendMessage(handler, bm, listener);
				} else {
					// 本地未找到，网络下载，加入缓存
					doDownloadSavePicture(url, listener);
				}
			}
		}).start();
	}
	
	public interface OnLoadImageListener{
		public void onLoadImage(Bitmap bmp);
	}
	
	/**
	 * The Handler binds to the Looper of the thread that builds this object, so construct it on a
	 * thread with a Looper. Each load's listener then runs on that thread.
	 */
	private Handler handler = new Handler();
	
	/** 发送消息 */
	private void sendMessage(Handler handler, final Bitmap bm, final OnLoadImageListener listener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onLoadImage(bm);
			}
		});
	}
	
	public void doDownloadSavePicture(final String pictureUrl, OnLoadImageListener listener)
	{
		// Delivery happens before saving. With a null bitmap, bm.compress in saveFile throws, and
		// saveFile catches it, logs it and returns false.
		String fileName = changeUrlToName(pictureUrl);
		Bitmap bmp = loadImageFromUrl(pictureUrl);
		sendMessage(handler, bmp, listener);
		try
		{
			saveFile(bmp, fileName);
		} catch (IOException e)
		{
			
		}
	}

	/** 从文件读取图片 */
	public static Bitmap getBitmapCatch(String imgName)
	{
		// Creates the directory as a side effect; a missing file makes decodeFile return null.
		File destDir = new File(DEFAULT_IMGSAVE_PATH);
		if (!destDir.exists())
			destDir.mkdirs();
		Bitmap bmp = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			bmp = BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName, options);
		} catch (OutOfMemoryError e)
		{
			Log.e("memory", "memory");
			try
			{
				bmp = BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName);
			} catch (OutOfMemoryError e2)
			{
				Log.e("memory", "memory");
			}
		}
		 catch (Exception e)
		{
			e.printStackTrace();
		}

		return bmp;
	}
	
	/** 检测图片存在 */
	public boolean checkImageCatch(String fileName)
	{
		// True only if the file decodes, so an unreadable cached file counts as absent and is
		// downloaded again.
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(fileName);
		for (String string : fileNames)
		{
			if (getBitmapCatch(string) == null)
				return false;
		}
		return true;
	}
	
	
	private String changeUrlToName(String url)
	{
		String[] img=url.split("/");
		return img[img.length-1];
	}

	public boolean saveFile(Bitmap bm,String fileName) throws IOException
	{
		boolean blnResult = false;
		try
		{
			File dirFile = new File(DEFAULT_IMGSAVE_PATH);
			if (!dirFile.exists())
			{
				dirFile.mkdir();
			}
			File myCaptureFile = new File(DEFAULT_IMGSAVE_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// PNG is lossless, so Android ignores the quality of 80.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
			blnResult = true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "saveFile"+e.toString());
		}
		return blnResult;
	}
	
	/** Set while loadImageFromUrl retries once after running out of memory. */
	private boolean retryingAfterOom = false;

	/**
	 * Allows one download per instance at a time and guards retryingAfterOom; the reentrant lock
	 * lets the retry call proceed.
	 */
	private synchronized Bitmap loadImageFromUrl(String url)
	{
		URL m;
		InputStream i = null;
		Bitmap bmp = null;
		try
		{
			m = new URL(url);
			i = (InputStream) m.openStream();
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inSampleSize=1;
            bmp = BitmapFactory.decodeStream(i, null,opts);
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			Log.d("IOException", e.getMessage());
			e.printStackTrace();
		}
		 catch (OutOfMemoryError e)
		{
			Log.e("memory", "memory");
			// Limits the retry to one nested attempt, which opens a fresh stream; finally clears
			// the flag so later calls can retry.
			if (!retryingAfterOom)
			{
				retryingAfterOom = true;
				try
				{
					bmp = loadImageFromUrl(url);
				} finally
				{
					retryingAfterOom = false;
				}
			}
		}
		finally
		{
			try 
			{
				if(i != null) i.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bmp;
	}
}
