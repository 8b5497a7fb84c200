/*
 * Loads bitmaps on a shared cached thread pool and keeps them only in memory, in a PoolQueue keyed
 * by URL. It also records this app's network traffic after each download. loadPicture answers from
 * the queue through a Handler, or adds the handler to the static loadingImageMap. Only the first
 * request for a URL submits a download, and when it ends every handler queued for that URL gets
 * the result. loadImageFromUrl finds this app's UID and caches it in shared preferences, then
 * compares TrafficStats counters before and after the download. It writes a row through
 * TrafficDataAdapter tagged by network type and saves the new counter total.
 */
package com.android.KnowingLife.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife.intenet.WebData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageSaveLoader {
	private PoolQueue<Bitmap> imageQueue;
	/**
	 * Static, so every instance sees the same set of URLs being downloaded, each with the handlers
	 * waiting for it.
	 */
	private static Map<String, List<Handler>> loadingImageMap;
	// 定义线程池
	private ExecutorService executorService;
	// 定义上下文
	private Context context;

	public AsyncImageSaveLoader(Context context) {
		imageQueue = PoolQueue.instance();
		// Each instance gets its own cached pool, while loadingImageMap below is shared by all
		// instances.
		executorService = Executors.newCachedThreadPool();
		this.context = context;
		// The map is created by the first instance and reused by later ones.
		if (AsyncImageSaveLoader.loadingImageMap == null) {
			AsyncImageSaveLoader.loadingImageMap = new HashMap<String, List<Handler>>();
		}
	}

	public Bitmap getImage(String imageUrl) {
		if (imageQueue.containsKey(imageUrl))
			return imageQueue.get(imageUrl);
		else
			return null;
	}

	/**
	 * 图片加载的方法
	 * 
	 * @param imageUrl
	 *            图片下载的地址，同时用于标识内存中是否已经存在此图片
	 * @param imageCallback
	 */
	@SuppressLint("HandlerLeak")
	public void loadPicture(final String imageUrl,
			final ImageCallback imageCallback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		// 当前内存中是否已经存在此图片，如果当前已经加载进内存中，则直接使用
		if (imageQueue.containsKey(imageUrl)) {
			// Even a hit is delivered through the handler, so the callback runs after loadPicture
			// returns, on the caller's looper.
			Message message = handler.obtainMessage(0, imageQueue.get(imageUrl));
			handler.sendMessage(message);
		} else {
			// 不在内存中的话，查看是否正在下载；正在下载的，等它下完一并回调
			boolean notLoading;
			// Checking and registering under one lock means two requests for the same URL cannot
			// both start a download; the second only adds its handler to the list.
			synchronized (loadingImageMap) {
				notLoading = !loadingImageMap.containsKey(imageUrl);
				if (notLoading)
					loadingImageMap.put(imageUrl, new ArrayList<Handler>());
				loadingImageMap.get(imageUrl).add(handler);
			}
			if (notLoading) {
				// 如果没有正在下载，则使用异步加载
				executorService.submit(new Runnable() {
					public void run() {
						Bitmap bitmap = loadImageFromUrl(imageUrl);
						List<Handler> waiting;
						synchronized (loadingImageMap) {
							// Removing the entry under the lock ends that round: handlers added
							// before this point are notified, and requests after it start a new
							// download.
							waiting = loadingImageMap.remove(imageUrl);
						}
						// On failure the bitmap is null, and every waiter receives null.
						for (Handler waiter : waiting) {
							Message message = waiter.obtainMessage(0, bitmap);
							waiter.sendMessage(message);
						}
					}
				});
			}
		}
	}

	/**
	 * 通过相对应的URL地址加载图片,在异步线程中进行加载
	 * 
	 * @param url
	 * @return
	 */
	public synchronized Bitmap loadImageFromUrl(String url) {
		SharedPreferences preferences = WebData.getSharedPreferences();
		int appUID = preferences.getInt(Constant.S_APP_UID, 0);
		// A UID of 0 means it has not been found yet; installed packages are scanned once,
		// skipping system and updated system apps, until this app's own package is found, and its
		// UID is saved.
		if (appUID == 0) {
			// 先获取到自己的应用程序的UID

			PackageManager pManager = context.getPackageManager();
			// 获取手机内所有的应用
			List<PackageInfo> packagesInfos = pManager.getInstalledPackages(0);

			for (PackageInfo packInfo : packagesInfos) {
				// 过滤系统应用程序
				if (((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
						|| ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
					continue;
				}
				String appPackge = packInfo.packageName;
				if (appPackge.equals(context.getPackageName())) {
					appUID = packInfo.applicationInfo.uid;
					preferences.edit().putInt(Constant.S_APP_UID, appUID)
							.commit();
					break;
				}
			}
		}

		// 记录使用的总量
		long usedTrafficTotal = preferences.getLong(
				Constant.S_TRAFFIC_TOTAL, 0);

		// Without a saved total, the current counters become the baseline.
		if (usedTrafficTotal == 0) {
			usedTrafficTotal = TrafficStats.getUidRxBytes(appUID)
					+ TrafficStats.getUidTxBytes(appUID);
		}

		URL m;
		InputStream i = null;
		Bitmap bitmap = null;
		try {
			m = new URL(url);
			i = (InputStream) m.openStream();
			// 设置解码采样率
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(i, null, opts);
			// 此处不需要直接保存此图像，只需要将其暂时保存在内存中，供本次使用
			imageQueue.offer(url, bitmap);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			Log.d("IOException", e.getMessage());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.e("memory", "memory");
			// 默认剔除最早的一个图片，然后重试一次
			imageQueue.poll();
			try {
				bitmap = decodeFromUrl(url);
				imageQueue.offer(url, bitmap);
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (OutOfMemoryError e2) {
				Log.e("memory", "memory");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the counters grew past the saved total, the difference is recorded; for example,
			// saved 5000 and now 7000 records 2000. Otherwise the current counters are recorded.
			if (TrafficStats.getUidRxBytes(appUID)
					+ TrafficStats.getUidTxBytes(appUID) > usedTrafficTotal) {
				usedTrafficTotal = TrafficStats.getUidRxBytes(appUID)
						+ TrafficStats.getUidTxBytes(appUID)
						- usedTrafficTotal;
			} else {
				usedTrafficTotal = TrafficStats.getUidRxBytes(appUID)
						+ TrafficStats.getUidTxBytes(appUID);
			}

			TrafficDataAdapter dataAdapter = new TrafficDataAdapter(context);
			// The second argument is 0 on Wi-Fi and 1 on any other network.
			if (dataAdapter.insertNow(usedTrafficTotal,
					WebData.isNetworkWIFI() ? 0 : 1))
				;

			// The current counters are saved as the baseline for the next download.
			preferences
					.edit()
					.putLong(Constant.S_TRAFFIC_TOTAL,
							TrafficStats.getUidRxBytes(appUID)
									+ TrafficStats.getUidTxBytes(appUID))
					.commit();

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
	 * Used only for the out-of-memory retry; the stream is closed in finally even if decoding
	 * throws.
	 */
	private Bitmap decodeFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
