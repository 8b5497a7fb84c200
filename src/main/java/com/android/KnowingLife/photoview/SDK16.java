package com.android.KnowingLife.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Prevents Gingerbread from crashing if using a higher api method, i.e
 * JellyBean
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Keeps the API 16 call out of callers' code; check the SDK level first, since older devices
     * throw here.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
