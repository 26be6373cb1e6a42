/*
 * Lists recommended goods with a picture, a name, the current price from new_price, a
 * struck-through original price from goods_price, and a sales count. A click starts GoodDetailAty
 * with only the goods_id. The two constructors set either aty or fgt. The inflater context and the
 * screen start both use aty when it is set and otherwise the fragment.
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
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * Recommended goods (recommend_goods_list) of the home page and of a category page. A row opens
 * the goods detail as a normal good. Either aty or fgt is set, by the constructor used.
 */
public class IndexGoodBottomAdapter extends BaseAdapter {
    private BaseAty aty;
    private BaseFgt fgt;
    /**
     * Kept by reference from the host's latest notifyDataSetChanged(List) call.
     */
    private List<Map<String, String>> list;

    public IndexGoodBottomAdapter(BaseAty aty) {
        this.aty = aty;
    }

    public IndexGoodBottomAdapter(BaseFgt fgt) {
        this.fgt = fgt;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With aty null, the fragment's activity supplies the context, so the fragment must be
            // attached when rows are built.
            convertView = LayoutInflater.from(aty != null ? aty : fgt.getActivity()).inflate(R.layout.item_index_good_bottom, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
        holder.tv_good.setText(getItem(position).get("goods_name"));
        holder.tv_price.setText("¥ " + Price.format(getItem(position).get("new_price")));
        // The original price is shown struck through.
        holder.tv_price_pass.setText("¥" + Price.format(getItem(position).get("goods_price")));
        // setFlags replaces the paint's flags, so anti-aliasing is named again beside the
        // strike-through. Setting it on every bind also covers recycled rows.
        holder.tv_price_pass.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The sales value is shown as sent, after a two-space label, with no number formatting.
        holder.tv_sale.setText("销量  " + getItem(position).get("sales"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No good_type or order_type: the detail defaults to a normal good (6, 0).
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", getItem(position).get("goods_id"));
                // Whether started from the activity or from the fragment, the bundle is the same.
                if (aty != null) {
                    aty.startActivity(GoodDetailAty.class, bundle);
                } else {
                    fgt.startActivity(GoodDetailAty.class, bundle);
                }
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
        @ViewInject(R.id.tv_sale)
        private TextView tv_sale;
    }
}
