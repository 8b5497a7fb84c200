package com.android.KnowingLife.util;

import android.graphics.Bitmap;

/**
 * Called by AsyncImageSaveLoader on the caller's thread; the bitmap is null when loading failed.
 */
public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, String imageUrl);
}
