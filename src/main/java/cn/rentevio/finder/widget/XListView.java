package cn.rentevio.finder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentevio.finder.R;

/**
 * A ListView with pull-to-refresh and a "load more" footer. The header row is added in the
 * constructor, so it is always position 0 (callers subtract 1); the footer is added with the
 * adapter. Dragging down from the top stretches the header; releasing it beyond
 * {@link #REFRESH_DP} starts a refresh. A footer click, or a scroll that stops on the last row,
 * loads more while that is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** Header height (dp) a drag must pass to refresh; the header stays this tall while refreshing. */
	private static final int REFRESH_DP = 60;
	/** Drags move the header by this fraction of the finger movement. */
	private static final float DRAG_RATE = 1 / 1.8f;

	/** Called when a refresh or the next page is wanted. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderView;
	/** The part of the header whose height follows the drag; the header row wraps it. */
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private int mRefreshHeight;
	/**
	 * -1 means no touch is under way. A MOVE that arrives without a seen DOWN starts measuring
	 * from its own point.
	 */
	private float mLastY = -1;
	private boolean mRefreshing;
	private boolean mEnablePullLoad;
	private boolean mLoading;
	private boolean mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Example: density 2 gives 120 px.
		mRefreshHeight = (int) (REFRESH_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// Added with isSelectable false, so the header row is not clickable or selectable.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until the caller enables loading more.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, so setting another adapter does not add a second footer.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows ("查看更多") or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling also drops any load in progress and resets the footer.
		mLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	/** Ends a refresh: the header folds away. */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a load-more: the footer shows "查看更多" again. */
	public void stopLoadMore() {
		// This only acts if a load was running, so extra calls change nothing.
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// The header moves only when the list is at the top and no refresh is running. It
			// moves when pulling down, or when it is already open, so pushing up closes it before
			// the rows scroll.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// A 90 px finger move changes the header by 50 px. The height never goes below 0.
				setHeaderHeight(Math.max(0, (int) (height + deltaY * DRAG_RATE)));
				// Keeps the list at its first row while the header changes height.
				setSelection(0);
				// The move is consumed, so the rows do not scroll as well.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				// The threshold is strict: a release at exactly the refresh height folds the
				// header back.
				if (mHeaderContent.getLayoutParams().height > mRefreshHeight) {
					mRefreshing = true;
					// The header stays at this height until stopRefresh.
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// The release is consumed so the list does not handle it too.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the header and footer, so the last position is the footer row. Coming
		// to rest with it in view asks for more, and startLoadMore filters that.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private void startLoadMore() {
		// Only one load runs at a time, and nothing happens while loading is disabled.
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	/** Sets the visible header height and its hint: pull, release, or loading. */
	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
		// While refreshing, the loading hint shows whatever the height.
		if (mRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			// This uses the same strict threshold as the release, so the hint matches what letting
			// go will do.
			boolean ready = height > mRefreshHeight;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}
}
