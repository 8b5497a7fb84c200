// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (an
// Android library project, not served by Maven Central). A menu view behind the content view:
// showing the menu slides the content aside, leaving the behind offset of it visible; a swipe
// from the screen edge (or anywhere, by touch mode) opens it, a tap on the content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int MARGIN_DP = 48;
	private static final int DURATION_MS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private float behindScrollScale = 1.0f;

	/** How far the menu is open: 0 closed, 1 open. */
	private float openFraction;
	private boolean menuShowing;
	private ValueAnimator animator;

	private final int touchSlop;
	private float downX, downY, downFraction;
	private boolean canOpen, dragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateBehindWidth();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		updateBehindWidth();
	}

	public void setBehindOffsetRes(int dimenRes) {
		setBehindOffset(getResources().getDimensionPixelSize(dimenRes));
	}

	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	public void setShadowWidthRes(int dimenRes) {
		setShadowWidth(getResources().getDimensionPixelSize(dimenRes));
	}

	public void setShadowDrawable(Drawable d) {
		shadowDrawable = d;
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		setShadowDrawable(getResources().getDrawable(drawableRes));
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		applyFraction();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyFraction();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		slideTo(1, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		slideTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing)
			showContent(animate);
		else
			showMenu(animate);
	}

	/** The menu's width: the whole view but the behind offset. */
	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private int direction() {
		return mode == RIGHT ? -1 : 1;
	}

	private void updateBehindWidth() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}

	private void slideTo(float target, boolean animate) {
		if (animator != null)
			animator.cancel();
		animator = null;
		if (!animate || getWidth() == 0) {
			setFraction(target);
			return;
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(DURATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setFraction((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setFraction(float fraction) {
		openFraction = Math.max(0, Math.min(1, fraction));
		applyFraction();
	}

	/** Moves the content by the open part of the menu width; the menu follows by its scroll scale. */
	private void applyFraction() {
		int width = menuWidth();
		above.setTranslationX(direction() * width * openFraction);
		behind.setTranslationX(-direction() * width * (1 - openFraction) * behindScrollScale);
		// The fade degree lowers the menu's own alpha in this stub, so whatever lies beneath shows
		// through. The library instead darkens the menu by drawing a black overlay over it.
		behind.setAlpha(1 - fadeDegree * (1 - openFraction));
		behind.setVisibility(openFraction > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyFraction();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && openFraction > 0) {
			int edge = (int) above.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
			int left = mode == RIGHT ? edge : edge - shadowWidth;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/** Whether x lies on the part of the content left visible by the open menu. */
	private boolean onVisibleContent(float x) {
		return mode == RIGHT ? x <= getWidth() - menuWidth() : x >= menuWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downFraction = openFraction;
			dragging = false;
			if (menuShowing)
				return onVisibleContent(downX);
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			canOpen = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (mode == RIGHT ? downX >= getWidth() - margin : downX <= margin);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (canOpen && !menuShowing && dx * direction() > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!menuShowing && !canOpen)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > touchSlop)
				dragging = true;
			if (dragging && menuWidth() > 0)
				setFraction(downFraction + direction() * dx / menuWidth());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, this stub settles the menu only by whether it is past halfway open and
			// ignores fling speed. The library also weighs the swipe velocity when choosing open
			// or closed.
			if (!dragging) {
				// a tap on the visible content closes the menu
				if (menuShowing)
					showContent();
			} else if (openFraction > 0.5f) {
				showMenu();
			} else {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// only the two layers are children; views given by layout become the content
		if (child == behind || child == above)
			super.addView(child, index, params);
		else
			above.addView(child, params);
	}
}
