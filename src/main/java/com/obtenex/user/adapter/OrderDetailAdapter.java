/*
 * Shows each goods row of an order as logo, name, "X count" and a price, and has no click
 * handling. The caller passes the list in through notifyDataSetChanged(List), and getView reads
 * goods_logo, goods_name, num, new_price and goods_price from each map. ReturnGoodAdapter reuses
 * this class unchanged.
 */
package com.obtenex.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * Lists the goods of one order on the order detail screen, from the order's goods_msg rows.
 * Display only.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;

    public OrderDetailAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * Holds the caller's list without copying it; null shows no rows.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and injected only when the list has no view to recycle; otherwise
        // the holder stored in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_order_detail, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
        holder.tv_good.setText(getItem(position).get("goods_name"));
        // The count is shown as given, e.g. num "2" becomes "X 2".
        holder.tv_number.setText("X " + getItem(position).get("num"));

        // new_price, when present, takes precedence over goods_price
        String goods_price = getItem(position).get("goods_price");
        String new_price = getItem(position).get("new_price");
        // Example: with new_price empty and goods_price "9.9", the row shows "¥ " followed by
        // Price.format("9.9"); a non-empty new_price is formatted instead.
        holder.tv_price.setText("¥ " + Price.format(TextUtils.isEmpty(new_price) ? goods_price : new_price));

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_good)
        private ImageView iv_good;
        @ViewInject(R.id.tv_good)
        private TextView tv_good;
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
    }
}
