/* Stand-in for the app's private helper framework (com.android.*): one row of a SwipeMenuListView. */
package com.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the adapter's row view at full width with the row's menu item views to its right; swiping
 * the row scrolls the menu into sight.
 */
public class SwipeMenuView extends ViewGroup {

    /** The items of one row's menu, filled by the list's SwipeMenuCreator. */
    public static class SwipeMenu {

        final List<SwipeMenuListView.SwipeMenuItem> items = new ArrayList<>();

        SwipeMenu() {
        }

        public void addMenuItem(SwipeMenuListView.SwipeMenuItem item) {
            items.add(item);
        }
    }

    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private View contentView;
    private int position;
    private int menuWidth;

    SwipeMenuView(Context context, SwipeMenuListView listView, View contentView, SwipeMenu menu) {
        super(context);
        this.listView = listView;
        this.menu = menu;
        setContentView(contentView);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuListView.SwipeMenuItem item = menu.items.get(i);
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.title);
            itemView.setTextSize(item.titleSize);
            itemView.setTextColor(item.titleColor);
            if (item.background != 0) {
                itemView.setBackgroundResource(item.background);
            }
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuView.this.listView.onMenuItemClick(SwipeMenuView.this, index);
                }
            });
            addView(itemView, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            menuWidth += item.width;
        }
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Scrolls the menu in by the given amount, between closed (0) and open (the menu's width). */
    void swipeTo(int x) {
        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
    }

    void open() {
        swipeTo(menuWidth);
    }

    void close() {
        swipeTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        int height = contentView.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != contentView) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        int x = width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != contentView) {
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
    }
}
