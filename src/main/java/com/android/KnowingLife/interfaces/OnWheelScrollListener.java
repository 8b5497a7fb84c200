package com.android.KnowingLife.interfaces;

import com.android.KnowingLife.widget.WheelView;

/**
 * Brackets one scroll: onScrollingStarted when movement begins, onScrollingFinished once the wheel
 * stops.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
