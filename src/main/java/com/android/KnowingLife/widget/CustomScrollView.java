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

import java.text.SimpleDateFormat;
import java.util.Date;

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
	
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final int RATIO = 2;
	
	private LinearLayout headView;
	private TextView tvTips;
	private TextView tvLastUpdated;
	private ProgressBar pbHead;
	private int headHeight;
	
	private View footView;
	private TextView tvMore;
	private ProgressBar pbFoot;
	
	private int state = DONE;
	private boolean haveRefresh = true;
	private boolean haveMore = false;
	private boolean isLoading = false;
	private boolean isAdded = false;
	private boolean isRecorded = false;
	private float startY;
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
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		tvTips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		tvLastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		pbHead = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		hideHead();
		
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
		wrapper.addView(headView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
		state = REFRESHING;
		updateHead();
	}
	
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			tvLastUpdated.setText(getContext().getString(R.string.pull_last_update_time_label,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		}
		state = DONE;
		updateHead();
	}
	
	public void onLoadComplete() {
		isLoading = false;
		updateFoot();
	}
	
	private void startLoad() {
		if (!haveMore || isLoading || state == REFRESHING || loadListener == null) {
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
	
	// Measures the header's content and hides it above the top with a negative padding.
	private void hideHead() {
		headView.setPadding(0, 0, 0, 0);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
	}
	
	private void updateHead() {
		switch (state) {
		case DONE:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_pull_label);
			hideHead();
			break;
		case PULL_TO_REFRESH:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			pbHead.setVisibility(View.VISIBLE);
			tvTips.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			isRecorded = getScrollY() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag at the top belongs to the header, even over the list's rows.
			if (haveRefresh && state != REFRESHING && isRecorded && getScrollY() == 0
					&& ev.getY() - startY > touchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (haveRefresh && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				isRecorded = getScrollY() == 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecorded && getScrollY() == 0) {
					isRecorded = true;
					startY = ev.getY();
				}
				int offset = (int) ((ev.getY() - startY) / RATIO);
				if (isRecorded && (offset > 0 || state != DONE)) {
					if (offset <= 0) {
						state = DONE;
						updateHead();
					} else {
						state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headView.setPadding(0, offset - headHeight, 0, 0);
						updateHead();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecorded = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHead();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
					return true;
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHead();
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
