package com.telbenex.launcher.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top and asks for more when its last row (the
 * load-more footer) comes into view. Its empty view is put beside it when it has no parent.
 */
public class PullToRefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnLoadListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 64;

	private final View pullHeader;
	private OnLoadListener onLoadListener;
	private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
	private boolean headerResizeEnabled;
	private boolean canLoadMore;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullHeader = new View(context);
		pullHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(pullHeader, null, false);
		setOnScrollListener(this);
	}

	/** Whether the top of the list grows with the pull. */
	public void setHeaderResizeEnabled(boolean enabled) {
		headerResizeEnabled = enabled;
	}

	public void setLoadMoreView(View view) {
		addFooterView(view, null, false);
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		this.mode = mode;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** Shows the refreshing state and asks the listener to refresh. */
	public void setRefreshing() {
		refreshing = true;
		if (onLoadListener != null) {
			onLoadListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * Ends a load-more. After a failure the list does not ask again by itself (the caller offers a
	 * retry); with noMore it asks for no more rows.
	 */
	public void onLoadComplete(boolean failed, boolean noMore) {
		loadingMore = failed;
		if (noMore) {
			canLoadMore = false;
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(emptyView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		super.setEmptyView(emptyView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START && !refreshing) {
			float pulled = downY < 0 ? 0 : event.getY() - downY;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (headerResizeEnabled && pulled > 0) {
						setHeaderHeight((int) pulled / 2);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setHeaderHeight(0);
					downY = -1;
					if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
						setRefreshing();
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		pullHeader.getLayoutParams().height = height;
		pullHeader.requestLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean footerShown = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (footerShown && canLoadMore && !loadingMore && !refreshing && onLoadListener != null
				&& getAdapter() != null && !getAdapter().isEmpty()) {
			loadingMore = true;
			onLoadListener.onLoadMore();
		}
	}
}
