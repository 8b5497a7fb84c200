/*
 * Shows remote images in an ImageView or in a WebView page, backed by a file cache under
 * DEFAULT_IMGSAVE_PATH. Each request turns the URL into a file name, tries the cached file first,
 * then the loader's getImage result, and only then an asynchronous loadPicture whose callback
 * writes the downloaded bitmap into the cache. For WebViews the outcome goes to the page's
 * imgLoad(id, path) JavaScript function, with an empty second argument when no image is available.
 */
package com.android.KnowingLife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowImageView {
	/**
	 * Cleared at the start of each setWebPicture call and set to the cache file name once the page
	 * is told to show it; an async callback may set it later than the call returns.
	 */
	private String webImage;
	
	/**图片缓存地址*/
	public static String DEFAULT_IMGSAVE_PATH = "/sdcard/Android/data/com.android.KnowingLife/image/";
	
	private Context context;
	
	public ShowImageView(Context ctx){
		context = ctx;
	}
	
	/**
	 * 加载图片
	 * @param ivPic	 	目标ImageView
	 * @param imageUrl	网路图片url
	 * @param defaultImgResource	ImageView的默认图片，网络获取失败的
	 */
	public void setPicture(final ImageView ivPic, String imageUrl, final int defaultImgResource) {
		final AsyncImageSaveLoader asyncImageSaveLoader = new AsyncImageSaveLoader(context);
		if (imageUrl != null && !imageUrl.equals("")) {
			final String imageName = changeUrlToName(imageUrl);
			
			// Only the fetch URL gets forward slashes; the cache name was taken from the raw URL,
			// whose backslashes changeUrlToName does not split on.
			String picUrl = imageUrl.replaceAll("\\\\","/");
			if (checkImageCatch(imageName)) {
				ivPic.setImageBitmap(getBitmapCatch(imageName));
			}else {
				Bitmap temBitmap = asyncImageSaveLoader.getImage(picUrl);
				if (temBitmap != null) {
					ivPic.setImageBitmap(temBitmap);
				}else {
					// A failed save is only logged, so the downloaded bitmap is still shown.
					asyncImageSaveLoader.loadPicture(picUrl, new ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl){
							if (bitmap != null) {
								ivPic.setImageBitmap(bitmap);
								try {
									saveFile(bitmap,imageName);
								}catch (IOException e) {
									e.printStackTrace();
								}
							}else {
								ivPic.setImageDrawable(context.getResources().getDrawable(defaultImgResource));
							}
						}
					});
				}
			}
		}else {
			ivPic.setImageDrawable(context.getResources().getDrawable(defaultImgResource));
		}
	}
	
	/**
	 * 如果图片缓存了，就直接使用；如果本地没有缓存，就加载图片，如果网路上也没有，就取默认图片
	 * @param webView		WebView
	 * @param imageUrl		网路图片地址
	 * @param id			图片div的ID
	 * @param isAutoLoad	是否开启自动加载图片功能，true为开
	 */
	public void setWebPicture(final WebView webView, String imageUrl, final int id, boolean isAutoLoad) {
		webImage = "";
		final AsyncImageSaveLoader asyncImageSaveLoader = new AsyncImageSaveLoader(context);
		if (imageUrl != null && !imageUrl.equals("")) {
			final String imageName = changeUrlToName(imageUrl);
			String picUrl = imageUrl.replaceAll("\\\\","/");
			if (checkImageCatch(imageName)) {
				webView.loadUrl("javascript:imgLoad("+ id +",\"file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
				webImage = imageName;
			}else if(isAutoLoad){
				Bitmap temBitmap = asyncImageSaveLoader.getImage(picUrl);
				if (temBitmap != null) {
					webView.loadUrl("javascript:imgLoad("+ id +",\"file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
					webImage = imageName;
				}else {
					asyncImageSaveLoader.loadPicture(picUrl, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl){
							if (bitmap != null) {
								boolean saved = false;
								try {
									saved = saveFile(bitmap,imageName);
								}catch (IOException e) {
									e.printStackTrace();
								}
								// The page is pointed at the cached file only after the PNG was
								// written, because otherwise that path would not exist.
								if (saved) {
									webView.loadUrl("javascript:imgLoad("+ id +",\"file:///sdcard/Android/data/com.android.KnowingLife/image/" + escapeJs(imageName) + "\")");
									webImage = imageName;
								}else {
									webView.loadUrl("javascript:imgLoad("+ id +",)");
								}
							}else {
								webView.loadUrl("javascript:imgLoad("+ id +",)");
							}
						}
					});
				}
			}else {
				webView.loadUrl("javascript:imgLoad("+ id +",)");
			}
		}else {
			webView.loadUrl("javascript:imgLoad("+ id +",)");
		}
	}

	
	/**
	 * 判断是否缓存了图片
	 */
	private boolean checkImageCatch(String fileName){
		
		// Returns true only if the cached file decodes to a non-null bitmap, so the file is
		// decoded here and again by the caller.
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(fileName);
		boolean result = true;
		for (String temFileName : fileNames) {
			if (getBitmapCatch(temFileName) == null) {
				result = false;
				break;
			}
		}
		return result;
		
	}
	
	/**
	 * 获取缓存的bitmap
	 */
	private Bitmap getBitmapCatch(String imgName){
		// Creates the cache directory with its parents, which lets the single-level mkdir in
		// saveFile succeed later.
		File destDir = new File(DEFAULT_IMGSAVE_PATH);
		if (!destDir.exists()) { 
			destDir.mkdirs();
		} 
        try{
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName,options);
        }catch(OutOfMemoryError oom){
             Log.e("memory", "memory");
             try {
                 return BitmapFactory.decodeFile(DEFAULT_IMGSAVE_PATH + imgName);
             }catch(OutOfMemoryError retryOom){
                 Log.e("memory", "memory");
             }
         }catch(Exception e){
             e.printStackTrace();
         }
         return null;
	}
	
	/**
	 *  存储bitmap 图片缓存
	 */
	private boolean saveFile(Bitmap bm,String fileName) throws IOException {
		boolean blnResult = false;
		try {
			File dirFile = new File(DEFAULT_IMGSAVE_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(DEFAULT_IMGSAVE_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			try {
				// PNG is lossless, so Android ignores the quality value; the file is PNG even
				// though its name may end in ".0".
				bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			blnResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blnResult;
	}
	/**
	 * Backslashes are escaped first so the ones added for quotes are not doubled. Percent signs
	 * become %25 because loadUrl percent-decodes a javascript: URL.
	 */
	private static String escapeJs(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "%25");
	}
	/**
	 *  url转换为imageName
	 */
	private static String changeUrlToName(String url) {		
		String[] img = url.toLowerCase()
				.replace(".jpg", ".0")
				.replace(".png", ".0")
				.split("/");
		return img[img.length-1];
	}
	
}
