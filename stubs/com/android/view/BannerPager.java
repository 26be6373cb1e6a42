/* Stand-in for the app's private helper framework (com.android.*): the banner (image carousel) pager. */
package com.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.widget.BannerAdapter;

import java.util.List;

/**
 * A ViewPager showing a BannerAdapter. A looping adapter starts in the middle of its pages; a tap on
 * a page reports the index into the data list.
 */
public class BannerPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageClickListener onPageClickListener;

    public BannerPager(Context context) {
        super(context);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        toFirstPage();
    }

    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        ((BannerAdapter) getAdapter()).setItems(items);
        toFirstPage();
    }

    /** The page of data index 0: the middle of a looping adapter's pages, else page 0. */
    private void toFirstPage() {
        if (!(getAdapter() instanceof BannerAdapter)) {
            return;
        }
        int count = getAdapter().getCount();
        int real = ((BannerAdapter) getAdapter()).getRealCount();
        if (count > real) {
            setCurrentItem(count / 2 - (count / 2) % real, false);
        } else if (count > 0) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Pages without a click handler of their own report taps to the page click listener.
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int real = getAdapter() instanceof BannerAdapter ? ((BannerAdapter) getAdapter()).getRealCount() : 0;
                    if (onPageClickListener != null && real > 0) {
                        onPageClickListener.onPageClick(getCurrentItem() % real);
                    }
                }
            });
        }
    }
}
