/*
 * Fills a goods grid with cards showing a logo, name, price and sales count, and opens the goods
 * detail for the tapped card. The host supplies the rows through notifyDataSetChanged(list).
 * ClassifyContentBelowAdapter creates one of these for each category row and feeds it that row's
 * parsed goods_list. The fragment supplies the activity for inflating and starts the detail
 * screen.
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
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * 商品网格: goods cards keyed by goods_id, goods_name, goods_logo, new_price and sales. A cell
 * opens the normal goods detail.
 */
public class GoodGridAdapter extends BaseAdapter {

    private BaseFgt fgt;
    /**
     * Null until notifyDataSetChanged(list) is first called.
     */
    private List<Map<String, String>> list;

    public GoodGridAdapter(BaseFgt fgt) {
        this.fgt = fgt;
    }

    /**
     * 更新数据源
     *
     * @param list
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_good_grid,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        ImageLoader.show(getItem(position).get("goods_logo"), vHolder.iv_good);
        vHolder.tv_good.setText(getItem(position).get("goods_name"));
        // The price passes through Price.format and gets a "¥ " prefix, while sales is shown as
        // received after "销量 ".
        vHolder.tv_price.setText("¥ " + Price.format(getItem(position).get("new_price")));
        vHolder.tv_sale.setText("销量 " + getItem(position).get("sales"));

        // A new listener on each bind keeps a recycled cell tied to its current goods_id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 普通商品: good_type 6 / order_type 0 are GoodDetailAty's defaults
                Bundle bundle = new Bundle();
                // goods_id is the only key put in the Bundle.
                bundle.putString("goods_id", getItem(position).get("goods_id"));
                fgt.startActivity(GoodDetailAty.class, bundle);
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
        @ViewInject(R.id.tv_sale)
        private TextView tv_sale;
    }
}
