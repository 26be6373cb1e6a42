/* Stand-in for the app's private helper framework (com.android.*): the banner pager's adapter. */
package com.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per item. With loop on (the default) and more than one item, the pages repeat, so the
 * pager can be swiped past either end; getItem/onCreateView get the index into the data list.
 */
public class BannerAdapter<T> extends PagerAdapter {

    /** How many times the items repeat when looping. */
    private static final int LOOP_TIMES = 1000;

    private Context context;
    private List<T> items;
    private boolean loop = true;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int dataIndex) {
        return items.get(dataIndex);
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return loop && count > 1 ? count * LOOP_TIMES : count;
    }

    /**
     * The page view of one item; by default an ImageView filling the page, showing an Integer item
     * as a drawable/mipmap resource id.
     */
    protected View onCreateView(ViewGroup parent, T item, int dataIndex) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (item instanceof Integer) {
            imageView.setImageResource((Integer) item);
        }
        return imageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int dataIndex = position % getRealCount();
        View view = onCreateView(container, getItem(dataIndex), dataIndex);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after every data change.
        return POSITION_NONE;
    }
}
