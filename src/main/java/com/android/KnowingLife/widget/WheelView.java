package com.android.KnowingLife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.android.KnowingLife.Adapter.WheelAdapter;
import com.android.KnowingLife.interfaces.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: a vertical wheel of the adapter's items, the current one in the middle band. A
 * drag or fling moves it, and it always settles on a whole item. Changing listeners hear of every
 * change of the current item, and of every setCurrentItem call.
 */
public class WheelView extends View {
	
	private static final int SETTLE_DURATION = 300;
	
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	
	/** Drag offset of the items from their rest place, in px; positive is downwards. */
	private int scrollOffset = 0;
	private int itemHeight;
	private float textSize;
	
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();
	
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int lastScrollY;
	private float lastTouchY;
	private boolean isSettling = false;
	private int minFlingVelocity;
	
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		centerPaint.setTextSize(textSize);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.BLACK);
		bandPaint.setColor(Color.argb(0x40, 0x1e, 0x90, 0xff));
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}
	
	/**
	 * Sets the items; the wheel goes back to the first one without notifying.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollOffset = 0;
		currentItem = 0;
		requestLayout();
		invalidate();
	}
	
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}
	
	public int getCurrentItem() {
		return currentItem;
	}
	
	/**
	 * Moves to the item and always notifies, so a dependent wheel is reloaded even when the index
	 * stays the same.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		scroller.forceFinished(true);
		scrollOffset = 0;
		int old = currentItem;
		currentItem = index;
		notifyChanged(old, index);
		invalidate();
	}
	
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}
	
	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (Math.max(maxLength, 2) * textSize) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2 + 1;
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset - baseline;
			canvas.drawText(text, getWidth() / 2f, y, i == currentItem ? centerPaint : textPaint);
		}
	}
	
	/**
	 * Moves the items by dy px. The current item follows whichever item is nearest the middle;
	 * at either end the wheel stops.
	 */
	private void doScroll(int dy) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollOffset += dy;
		int shift = Math.round((float) scrollOffset / itemHeight);
		int newItem = currentItem - shift;
		int count = adapter.getItemsCount();
		if (newItem < 0) {
			newItem = 0;
			scrollOffset = Math.min(scrollOffset - (currentItem - newItem) * itemHeight, 0);
			scroller.forceFinished(true);
		} else if (newItem > count - 1) {
			newItem = count - 1;
			scrollOffset = Math.max(scrollOffset - (currentItem - newItem) * itemHeight, 0);
			scroller.forceFinished(true);
		} else {
			scrollOffset -= shift * itemHeight;
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			notifyChanged(old, newItem);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			isSettling = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				lastTouchY += dy;
				doScroll(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollY = 0;
			if (Math.abs(velocity) > minFlingVelocity) {
				isSettling = false;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}
	
	// Scrolls back or on to the nearest whole item.
	private void settle() {
		isSettling = true;
		lastScrollY = 0;
		if (scrollOffset != 0) {
			scroller.startScroll(0, 0, 0, -scrollOffset, SETTLE_DURATION);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling that ran out, or stopped at an end, settles on the nearest item.
			if (scroller.isFinished() && !isSettling) {
				settle();
			} else {
				invalidate();
			}
		}
	}
}
