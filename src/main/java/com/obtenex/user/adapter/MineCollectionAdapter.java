/*
 * Lists collected goods with a picture, a name and the current price taken from new_price, and
 * starts GoodDetailAty with the row's goods_id on click. The host passes its list through
 * notifyDataSetChanged(List), which keeps the reference and redraws. getCount, getItem and getView
 * all read that list.
 */
package com.obtenex.user.adapter;

import android.os.Bundle;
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
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * Collected goods (collectList rows). A row opens the goods detail; deleting stays with the
 * host's swipe menu. notifyDataSetChanged(null) empties the list.
 */
public class MineCollectionAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * The same object the host passed in, so changes the host makes to it show only after
     * notifyDataSetChanged is called again.
     */
    private List<Map<String, String>> list;

    public MineCollectionAdapter(BaseAty aty) {
        this.aty = aty;
    }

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
        // The position is the id, so ids shift whenever a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_mine_collection, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
        holder.tv_good.setText(getItem(position).get("goods_name"));
        // Only the current price is shown here, with no struck-through original price.
        holder.tv_price.setText("¥ " + Price.format(getItem(position).get("new_price")));

        // Only goods_id is sent, with no good_type or order_type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", getItem(position).get("goods_id"));
                aty.startActivity(GoodDetailAty.class, bundle);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_good)
        private ImageView iv_good;
        @ViewInject(R.id.tv_good)
        private TextView tv_good;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
    }
}
