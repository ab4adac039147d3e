/*
 * Wraps a ListView built in code with a pull-to-refresh header row and a load-more footer row. A
 * small state machine (idle, pull, release, refreshing) and two flags drive them. A downward drag
 * past the touch slop, with the list at its top, is taken over in onInterceptTouchEvent.
 * onTouchEvent then sizes the header from half the drag, and releasing in the release state calls
 * onRefresh until refreshComplete. The footer click and the scroll callback both reach startMore,
 * which loadingMore blocks until notifyDidMore.
 */
package com.app.rrzclient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 内部的 ListView 固定有一个头部行（下拉时展开，所以列表项的 position 比数据下标大 1）和一个底部行（“加载更多”）。
 * 列表在顶端时下拉超过头部高度再松手，触发 onRefresh，直到 refreshComplete()；
 * 点底部行，或开启自动加载后滑到倒数 index 行以内，触发 onMore，直到 notifyDidMore()。
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private ListView listView;
	private LinearLayout headerRow;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footerContent;
	private TextView footerText;
	private ProgressBar footerProgress;
	private OnPullDownListener listener;

	private int headerHeight;
	private int touchSlop;
	private float startY;
	private int state = STATE_IDLE;
	private boolean headerEnabled = true;
	private boolean footerShown = true;
	private boolean loadingMore = false;
	private boolean autoFetchMore = false;
	/**
	 * With 22 items (20 rows plus header and footer) and index 1, loading starts once firstVisible
	 * + visibleCount reaches 21, that is, when the last data row is on screen.
	 */
	private int fetchIndex = 1;
	/** 上次滚动回调时的首行、总行数 */
	private int lastFirst = -1, lastTotal = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// 50dp is both the full header height and the pull distance needed to reach the release
		// state.
		headerHeight = (int) (50 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnScrollListener(this);

		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerContent.addView(headerProgress);
		headerContent.addView(headerText);
		headerRow = new LinearLayout(context);
		headerRow.addView(headerContent, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Added as not selectable, so the header row takes no item clicks.
		listView.addHeaderView(headerRow, null, false);
		// Starts collapsed; state is idle, so the text reads as before any pull.
		setHeaderHeight(0);

		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setMinimumHeight((int) (44 * density));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footerContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footerRow, null, false);
		// Sets the footer's initial text and hides its spinner.
		notifyDidMore();

		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 开启后，列表滑到距末尾 index 行以内（且底部行显示、不在加载中）时自动加载更多。
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		fetchIndex = index;
	}

	/** 允许下拉刷新 */
	public void setShowHeader() {
		headerEnabled = true;
	}

	/** 关闭下拉刷新（头部行仍在，高度为 0） */
	public void setHideHeader() {
		headerEnabled = false;
		refreshComplete();
	}

	public void setShowFooter() {
		footerShown = true;
		footerContent.setVisibility(VISIBLE);
	}

	/** 没有更多了：隐藏底部行，也结束正在进行的加载 */
	public void setHideFooter() {
		footerShown = false;
		footerContent.setVisibility(GONE);
		notifyDidMore();
	}

	/** 加载更多结束 */
	public void notifyDidMore() {
		loadingMore = false;
		footerText.setText("加载更多");
		footerProgress.setVisibility(GONE);
	}

	/** 刷新结束，收起头部 */
	public void refreshComplete() {
		state = STATE_IDLE;
		setHeaderHeight(0);
	}

	private void startMore() {
		// Also blocks a second request while one is still running.
		if (!footerShown || loadingMore || listener == null) {
			return;
		}
		// Set before calling onMore, so a scroll callback during onMore cannot start another load.
		loadingMore = true;
		footerText.setText("正在加载...");
		footerProgress.setVisibility(VISIBLE);
		listener.onMore();
	}

	/** 头部行显示 height 像素，文字随状态变化 */
	private void setHeaderHeight(int height) {
		// Negative top padding hides the header. Height 0 gives padding -headerHeight, so it is
		// fully hidden. Height 80 with a 50 px header gives 30 px of extra space above the
		// content.
		headerRow.setPadding(0, height - headerHeight, 0, 0);
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_REFRESHING) {
			headerText.setText("正在刷新...");
		} else if (state == STATE_RELEASE) {
			headerText.setText("松开刷新");
		} else {
			headerText.setText("下拉刷新");
		}
	}

	private boolean isListAtTop() {
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		// An empty list counts as at top. Otherwise the first child must not be scrolled above the
		// list's top padding.
		return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen Y keeps the drag origin fixed while the header padding moves the list's
			// content.
			startY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 列表在顶端时向下拖动：由本控件接管，拉出头部
			return headerEnabled && state != STATE_REFRESHING && ev.getRawY() - startY > touchSlop
					&& isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with pull disabled, touches get the normal handling.
		if (state == STATE_REFRESHING || !headerEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the drag distance: a 140 px drag pulls 70 px, which passes a 50 px header, so
			// the state becomes release. A 60 px drag pulls 30 px and stays in pull. Dragging
			// above the start point clamps to 0.
			int pulled = Math.max(0, (int) ((ev.getRawY() - startY) / 2));
			state = pulled >= headerHeight ? STATE_RELEASE : STATE_PULL;
			setHeaderHeight(pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener even a full pull collapses back instead of refreshing.
			if (state == STATE_RELEASE && listener != null) {
				state = STATE_REFRESHING;
				// The header stays fully open, with the spinner, until refreshComplete.
				setHeaderHeight(headerHeight);
				listener.onRefresh();
			} else {
				refreshComplete();
			}
			return true;
		default:
			// Other actions are consumed so this view keeps the gesture.
			return true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在滚动到新位置或行数变化时判断，仅重新布局（如显示底部行）不触发加载
		if (firstVisibleItem == lastFirst && totalItemCount == lastTotal) {
			return;
		}
		lastFirst = firstVisibleItem;
		lastTotal = totalItemCount;
		// Counts data rows only; an empty adapter gives 0 and never triggers loading.
		int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (autoFetchMore && footerShown && !loadingMore && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - fetchIndex) {
			// 滚动回调可能来自布局过程，放到之后再通知
			post(new Runnable() {
				@Override
				public void run() {
					startMore();
				}
			});
		}
	}

	/**
	 * 下拉刷新 / 加载更多的回调
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
