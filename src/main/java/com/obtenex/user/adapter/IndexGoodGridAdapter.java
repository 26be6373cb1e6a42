/*
 * Shows home-page sections, one per row, each with a section picture and a nested grid of its
 * goods. The row's type decides both levels. With "5", the picture opens GoodSeckillAty and the
 * nested GoodAdapter shows spike prices and sends spike extras. Any other value opens GoodGroupAty
 * and uses the group-buy price and extras. The nested goods are parsed from the row's JSON list
 * text on every bind, and all inflation and screen starts go through the fragment, so it must be
 * attached meanwhile.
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
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.good.GoodGroupAty;
import com.obtenex.user.good.GoodSeckillAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * 首页秒杀/团购: rows built by IndexFgt as {list: JSON array text, pic, type: "5" 秒杀 | "7" 团购}.
 * The picture opens the whole list; a goods cell opens its spike or group-buy detail. Spike cells
 * are keyed by spike_id and spike_price, group-buy cells by group_buy_id and group_price, both
 * plus goods_id, goods_name, goods_logo and goods_price.
 */
public class IndexGoodGridAdapter extends BaseAdapter {

    /**
     * The fragment whose activity inflates every view, outer and nested, and which starts every
     * screen.
     */
    private BaseFgt fgt;
    private List<Map<String, String>> list;

    public IndexGoodGridAdapter(BaseFgt fgt) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_index_good_grid,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        // Final so the picture's listener can use it. Every row must carry type, since both the
        // listener and GoodAdapter call equals on it.
        final String type = getItem(position).get("type");
        ImageLoader.show(getItem(position).get("pic"), vHolder.iv_pic);
        vHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than "5" opens the group-buy list, and no bundle is passed.
                fgt.startActivity(type.equals("5") ? GoodSeckillAty.class : GoodGroupAty.class, null);
            }
        });

        // 每次绑定新建商品适配器, 复用的行不会留下另一栏目的商品
        GoodAdapter adapter = new GoodAdapter(type);
        // The adapter is attached before it has data. notifyDataSetChanged(List) then stores the
        // parsed list and redraws the grid.
        vHolder.mgv_content.setAdapter(adapter);
        // The list field holds JSON array text, and each parsed element becomes one goods cell.
        adapter.notifyDataSetChanged(JsonParser.parseJSONArray(getItem(position).get("list")));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_pic)
        private ImageView iv_pic;
        @ViewInject(R.id.mgv_content)
        private MeasureGridView mgv_content;
    }

    /**
     * 栏目内的秒杀/团购商品
     */
    private class GoodAdapter extends BaseAdapter {

        /**
         * Section type copied from the outer row: "5" means spike, and anything else means group
         * buy.
         */
        private String type;
        /**
         * Shadows the outer adapter's list, so getItem inside GoodAdapter reads this section's
         * goods, not the sections.
         */
        private List<Map<String, String>> list;

        public GoodAdapter(String type) {
            this.type = type;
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
            GoodHolder gHolder;
            if (convertView == null) {
                gHolder = new GoodHolder();
                convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_index_good_grid_good,
                        parent, false);
                ViewUtils.inject(gHolder, convertView);
                convertView.setTag(gHolder);
            } else
                gHolder = (GoodHolder) convertView.getTag();

            // Example: type "7" gives isSpike false, so the price comes from group_price and the
            // click sends good_type 7, order_type 3 and group_buy_id.
            final boolean isSpike = type.equals("5");
            ImageLoader.show(getItem(position).get("goods_logo"), gHolder.iv_good);
            gHolder.tv_good.setText(getItem(position).get("goods_name"));
            gHolder.tv_price.setText("¥ " + Price.format(getItem(position).get(isSpike ? "spike_price" : "group_price")));
            // 原价加删除线
            gHolder.tv_price_pass.setText("¥" + Price.format(getItem(position).get("goods_price")));
            // The flags are replaced on each bind, with anti-aliasing kept beside the
            // strike-through.
            gHolder.tv_price_pass.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Rebound on every bind so a recycled cell opens the goods it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (isSpike) {
                        bundle.putInt("good_type", 5);//秒杀商品
                        bundle.putInt("order_type", 2);
                        bundle.putString("spike_id", getItem(position).get("spike_id"));
                    } else {
                        bundle.putInt("good_type", 7);//拼团商品
                        bundle.putInt("order_type", 3);
                        bundle.putString("group_buy_id", getItem(position).get("group_buy_id"));
                    }
                    // goods_id is sent for both kinds of goods.
                    bundle.putString("goods_id", getItem(position).get("goods_id"));
                    fgt.startActivity(GoodDetailAty.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Holder for the nested goods cells. It is declared in the outer class, but only GoodAdapter
     * uses it.
     */
    private class GoodHolder {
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
