/*
 * Lists group-buy goods, with each card showing a logo, name, group price and the original price
 * struck through, and opens the group-buy goods detail for the tapped card. The host passes the
 * rows through notifyDataSetChanged(list). A tap sends fixed type codes, together with the card's
 * group_buy_id and goods_id, to GoodDetailAty.
 */
package com.obtenex.user.adapter;

import android.graphics.Paint;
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
 * 团购列表: groupBuyList cards keyed by group_buy_id, goods_id, goods_name, goods_logo,
 * group_price and goods_price. A card opens the group-buy detail.
 */
public class GoodGroupAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * Null until the first notifyDataSetChanged(list).
     */
    private List<Map<String, String>> list;

    public GoodGroupAdapter(BaseAty aty) {
        this.aty = aty;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_group,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        ImageLoader.show(getItem(position).get("goods_logo"), vHolder.iv_good);
        vHolder.tv_good.setText(getItem(position).get("goods_name"));
        // The group price gets a "¥ " prefix with a space, while the struck original price below
        // gets "¥" without one.
        vHolder.tv_price.setText("¥ " + Price.format(getItem(position).get("group_price")));
        // 原价加删除线
        vHolder.tv_price_pass.setText("¥" + Price.format(getItem(position).get("goods_price")));
        // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
        // strike-through. Because it runs on each bind, recycled cells keep the line.
        vHolder.tv_price_pass.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A new listener per bind keeps a recycled card tied to the ids of its current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("good_type", 7);//拼团商品
                // Both type codes are fixed here, unlike GoodGridAdapter, which sends only
                // goods_id.
                bundle.putInt("order_type", 3);
                bundle.putString("group_buy_id", getItem(position).get("group_buy_id"));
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
        @ViewInject(R.id.tv_price_pass)
        private TextView tv_price_pass;
    }
}
