/* Stand-in for the app's private helper framework (com.android.*): pull-to-refresh with load-more. */
package com.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A SwipeRefreshLayout whose pull-down calls onSwipeRefresh(). Its scrolling view is the first
 * AbsListView or ScrollView among its descendants. While load is enabled (setLoadEnable, or the XML
 * attribute app:loadEnable, default false) and not loading, onSwipeLoad() is called once when that
 * view is scrolled to its bottom, or pulled up while at its bottom; loading then stays on until
 * setLoading(false).
 */
public class SwipeRequestLayout extends SwipeRefreshLayout {

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    public interface OnSwipeLoadListener {
        void onSwipeLoad();
    }

    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnSwipeLoadListener onSwipeLoadListener;
    private boolean loadEnable;
    private boolean loading;

    private final int touchSlop;
    private View scrollView;
    /** Whether the scrolling view was at its bottom at the last scroll. */
    private boolean atBottom;
    private float downY;
    private boolean pulled;

    public SwipeRequestLayout(Context context) {
        this(context, null);
    }

    public SwipeRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int attr = getResources().getIdentifier("loadEnable", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
            loadEnable = array.getBoolean(0, false);
            array.recycle();
        }
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onSwipeRefresh();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.onSwipeRefreshListener = listener;
    }

    public void setOnSwipeLoadListener(OnSwipeLoadListener listener) {
        this.onSwipeLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    private void load() {
        if (loadEnable && !loading && !isRefreshing() && onSwipeLoadListener != null) {
            loading = true;
            onSwipeLoadListener.onSwipeLoad();
        }
    }

    private static View findScrollView(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        if (scrollView instanceof AbsListView) {
            return ((AbsListView) scrollView).canScrollList(direction);
        }
        return scrollView.canScrollVertically(direction);
    }

    /** The children after the first content child (an empty view beside the list) fill the layout too. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 2; i < getChildCount(); i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // child 0 is the refresh circle, child 1 the content the pull moves
        for (int i = 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (scrollView == null) {
            for (int i = 0; i < getChildCount() && scrollView == null; i++) {
                scrollView = findScrollView(getChildAt(i));
            }
            if (scrollView != null) {
                scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        boolean bottom = canScroll(-1) && !canScroll(1);
                        if (bottom && !atBottom) {
                            load();
                        }
                        atBottom = bottom;
                    }
                });
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollView != null ? canScroll(-1) : super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulled && scrollView != null && downY - ev.getY() > touchSlop && !canScroll(1)) {
                    pulled = true;
                    load();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
