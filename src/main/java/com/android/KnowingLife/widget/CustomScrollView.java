package com.android.KnowingLife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;


/**
 * ScrollView around a full-height list, with a pull-down refresh header above it and a "load more"
 * footer below it. Pulling down at the top past the header's height and releasing calls
 * onRefresh(); reaching the bottom, or tapping the footer, while more is available calls onLoad()
 * once. The caller ends each with onRefreshComplete() / onLoadComplete().
 */
public class CustomScrollView extends ScrollView {
	
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	public interface OnLoadListener {
		void onLoad();
	}
	
	private RefreshHead head;
	
	private View footView;
	private TextView tvMore;
	private ProgressBar pbFoot;
	
	private boolean haveRefresh = true;
	private boolean haveMore = false;
	private boolean isLoading = false;
	private boolean isAdded = false;
	/** Where the last touch went down, and whether the view was at its top then. */
	private boolean downAtTop = false;
	private float downY;
	private int touchSlop;
	
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public CustomScrollView(Context context) {
		super(context);
		init(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		head = new RefreshHead(context);
		
		footView = inflater.inflate(R.layout.list_more_footer, null);
		tvMore = (TextView) footView.findViewById(R.id.load_more);
		pbFoot = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startLoad();
			}
		});
		updateFoot();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addHeadAndFooter();
	}
	
	/**
	 * Puts the header and the footer around the child. Only the first call does anything.
	 */
	public void addHeadAndFooter() {
		if (isAdded || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		removeView(content);
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.addView(head.view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapper.addView(content, content.getLayoutParams());
		wrapper.addView(footView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(wrapper, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		isAdded = true;
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
	
	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}
	
	public void setHaveRefresh(boolean haveRefresh) {
		this.haveRefresh = haveRefresh;
	}
	
	public void setHaveMore(boolean haveMore) {
		this.haveMore = haveMore;
		updateFoot();
	}
	
	/**
	 * Shows the refreshing header for a load the caller starts itself; no listener is called.
	 */
	public void onRefreshFirst() {
		head.refreshing();
	}
	
	public void onRefreshComplete() {
		head.complete();
	}
	
	public void onLoadComplete() {
		isLoading = false;
		updateFoot();
	}
	
	private void startLoad() {
		if (!haveMore || isLoading || head.isRefreshing() || loadListener == null) {
			return;
		}
		isLoading = true;
		updateFoot();
		loadListener.onLoad();
	}
	
	private void updateFoot() {
		footView.setVisibility(haveMore ? View.VISIBLE : View.GONE);
		tvMore.setText(isLoading ? R.string.string_loading : R.string.btn_show_more);
		pbFoot.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtTop = getScrollY() == 0;
			head.down(downY, downAtTop);
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag at the top belongs to the header, even over the list's rows.
			if (haveRefresh && !head.isRefreshing() && downAtTop && getScrollY() == 0
					&& ev.getY() - downY > touchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (haveRefresh && !head.isRefreshing()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				head.down(ev.getY(), getScrollY() == 0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (head.move(ev.getY(), getScrollY() == 0)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean pulled = head.isPulled();
				if (head.up()) {
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
				}
				if (pulled) {
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滑到底部时加载更多
		if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			startLoad();
		}
	}
}
