/* Stand-in for the app's private helper framework (com.android.*): a ListView with swipe-to-reveal row menus. */
package com.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Each row is wrapped in a SwipeMenuView holding the adapter's row view and the menu items made by
 * the SwipeMenuCreator. Swiping a row left reveals its menu (one row open at a time); tapping an
 * item calls onMenuItemClick(position, menu, index), and the menu closes unless that returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface SwipeMenuCreator {
        void create(SwipeMenuView.SwipeMenu menu);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenuView.SwipeMenu menu, int index);
    }

    /** One menu item: a titled, coloured box of a given width. */
    public static class SwipeMenuItem {

        String title;
        int titleSize = 14;
        int titleColor = Color.WHITE;
        int background;
        int width;

        public SwipeMenuItem(Context context) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** In sp. */
        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        /** A drawable or color resource id. */
        public void setBackground(int background) {
            this.background = background;
        }

        /** In px. */
        public void setWidth(int width) {
            this.width = width;
        }
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private final int touchSlop;
    /** The row whose menu is open. */
    private SwipeMenuView openedView;
    /** The row under the finger, its scroll when touched, and the touch's start. */
    private SwipeMenuView touchView;
    private int touchStartScroll;
    private float downX, downY;
    /** The gesture is moving a row's menu / is a tap that only closes the open menu. */
    private boolean swiping, closing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuView view, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(view.getPosition(), view.getMenu(), index);
        if (!keepOpen) {
            view.close();
            if (openedView == view) {
                openedView = null;
            }
        }
    }

    private SwipeMenuView rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuView ? (SwipeMenuView) child : null;
    }

    /** Whether the finger has moved far enough sideways to swipe the touched row. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        return touchView != null && touchView.getMenuWidth() > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                closing = false;
                touchView = rowAt(downX, downY);
                touchStartScroll = touchView == null ? 0 : touchView.getScrollX();
                if (openedView != null && openedView != touchView) {
                    openedView.close();
                    openedView = null;
                } else if (openedView != null
                        && downX - openedView.getLeft() < openedView.getWidth() - openedView.getScrollX()) {
                    // A tap on the open row's content closes its menu instead of reaching the row.
                    closing = true;
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // The list took the touch itself (the row did not); hand it over to the swipe.
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping || closing) {
            if (action == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(ev)) {
                swiping = true;
            }
            if (swiping && action == MotionEvent.ACTION_MOVE) {
                getParent().requestDisallowInterceptTouchEvent(true);
                touchView.swipeTo((int) (touchStartScroll - (ev.getX() - downX)));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (swiping && touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                    touchView.open();
                    openedView = touchView;
                } else {
                    touchView.close();
                    if (openedView == touchView) {
                        openedView = null;
                    }
                }
                swiping = false;
                closing = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps the app's adapter, putting each row view into a SwipeMenuView. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuView row;
            if (convertView instanceof SwipeMenuView) {
                row = (SwipeMenuView) convertView;
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
                row.close();
                if (openedView == row) {
                    openedView = null;
                }
            } else {
                SwipeMenuView.SwipeMenu menu = new SwipeMenuView.SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuView(getContext(), SwipeMenuListView.this, adapter.getView(position, null, parent), menu);
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
