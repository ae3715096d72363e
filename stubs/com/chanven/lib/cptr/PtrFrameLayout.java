// Stand-in for cube-ptr's pull-to-refresh layout (chanven cptr is not served): drag the content down to show the header and refresh; a ListView content also gets a load-more footer.
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.core.PtrIndicator;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.quavenia.anfang.R;

public class PtrFrameLayout extends ViewGroup {

    private static final int SCROLL_DURATION = 200;

    private final PtrIndicator indicator = new PtrIndicator();
    private final int touchSlop;
    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    /** true: refresh starts as soon as the header is pulled past its height; false: on release. */
    private boolean pullToRefresh;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private ValueAnimator scroller;

    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private OnLoadMoreListener onLoadMoreListener;
    private TextView footerView;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != headerView && contentView == null) {
            contentView = child;
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /** Ends the refresh (and any load more still pending) and hides the header. */
    public void refreshComplete() {
        refreshing = false;
        if (loadingMore) {
            loadingMore = false;
            updateFooter();
        }
        onHeaderStateChanged(false, false);
        if (!indicator.isPressed()) {
            scrollTo(0);
        }
    }

    /** Called as the header's state changes, for subclasses that show it. */
    protected void onHeaderStateChanged(boolean refreshing, boolean overRefreshLine) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        if (headerView != null) {
            headerView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            indicator.setContainerHeight(headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            contentView.measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosition();
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || headerView == null || contentView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                dragging = false;
                downY = e.getY();
                indicator.onPressDown(e.getX(), e.getY());
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                indicator.onMove(e.getX(), e.getY());
                float delta = indicator.getCurrentY();
                if (!dragging && Math.abs(e.getY() - downY) < touchSlop) {
                    break;
                }
                boolean canMove = delta > 0
                        ? indicator.hasMoved() || (ptrHandler != null && ptrHandler.checkCanDoRefresh(this, contentView, headerView))
                        : indicator.hasMoved();
                if (!canMove) {
                    break;
                }
                if (!dragging) {
                    dragging = true;
                    // the content gets no click or scroll out of this gesture
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                movePos(Math.round(delta));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.onRelease();
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void movePos(int delta) {
        setPosition(Math.max(0, indicator.getCurrentPosition() + delta));
        if (pullToRefresh && !refreshing && indicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
    }

    private void onRelease() {
        if (refreshing) {
            scrollTo(indicator.hasMoved() ? headerView.getMeasuredHeight() : 0);
        } else if (indicator.isOverOffsetToRefresh()) {
            startRefresh();
            scrollTo(headerView.getMeasuredHeight());
        } else {
            scrollTo(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        onHeaderStateChanged(true, true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void setPosition(int position) {
        int change = position - indicator.getCurrentPosition();
        indicator.setCurrentPosition(position);
        if (!refreshing) {
            onHeaderStateChanged(false, indicator.isOverOffsetToRefresh());
        }
        headerView.offsetTopAndBottom(change);
        contentView.offsetTopAndBottom(change);
        invalidate();
    }

    private void scrollTo(int target) {
        stopScroll();
        if (headerView == null || contentView == null || indicator.getCurrentPosition() == target) {
            return;
        }
        scroller = ValueAnimator.ofInt(indicator.getCurrentPosition(), target);
        scroller.setDuration(SCROLL_DURATION);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    private void stopScroll() {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    /**
     * With a ListView as content, a footer row shows the load-more state; reaching it (the list
     * comes to rest on its last row) or tapping it asks the listener for more.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && footerView == null && contentView instanceof ListView) {
            footerView = new TextView(getContext());
            footerView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footerView.setPadding(padding, padding, padding, padding);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLoadMore();
                }
            });
            ListView listView = (ListView) contentView;
            listView.addFooterView(footerView, null, false);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        tryLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        if (footerView != null) {
            footerView.setVisibility(enable ? VISIBLE : GONE);
            updateFooter();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Ends the load more; hasMore false says the list is complete, so no more is asked for. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        updateFooter();
    }

    private void tryLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && onLoadMoreListener != null) {
            loadingMore = true;
            updateFooter();
            onLoadMoreListener.loadMore();
        }
    }

    private void updateFooter() {
        if (footerView != null) {
            footerView.setText(loadingMore ? R.string.cptr_loading_more : hasMore ? R.string.cptr_load_more : R.string.cptr_no_more);
        }
    }
}
