/*
 * Binds each flash-sale row to a card with a picture, a name, the spike price and a struck-through
 * original price. It also sets a state label, worked out by comparing the row's start_time and
 * end_time with the device clock in seconds. The host passes its list through
 * notifyDataSetChanged(int, List), which keeps the reference and redraws, and getCount, getItem
 * and getView all read that one list. Clicking a card starts GoodDetailAty with a bundle that
 * marks it as a spike good and carries its spike_id and goods_id.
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

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 限时秒杀: spikeListBody cards keyed by spike_id, goods_id, goods_name, goods_logo, spike_price,
 * goods_price, start_time and end_time (unix seconds). A card opens the spike detail.
 */
public class GoodSeckillAdapter extends BaseAdapter {

    /**
     * The host activity, used both to inflate the cards and to start the detail screen.
     */
    private BaseAty aty;
    /**
     * This is the same list object the host passed in, so changes the host makes to it show only
     * after notifyDataSetChanged is called again.
     */
    private List<Map<String, String>> list;

    public GoodSeckillAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * 更新数据源
     *
     * @param position the host's radio tab (0 已开抢, 1 抢购中, 2 即将开始). It is not used: the host
     *                 keeps it at 0 while the time grid is shown, so each row's state is taken from
     *                 its own start_time and end_time instead.
     * @param list
     */
    public void notifyDataSetChanged(int position, List<Map<String, String>> list) {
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
        // The position doubles as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A new card is inflated once, and its holder is injected and kept as the tag. A recycled
        // card reuses that holder, so every field below must be set again on each bind.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_seckill,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        ImageLoader.show(getItem(position).get("goods_logo"), vHolder.iv_good);
        vHolder.tv_good.setText(getItem(position).get("goods_name"));
        vHolder.tv_price.setText("¥ " + Price.format(getItem(position).get("spike_price")));
        // 原价加删除线
        vHolder.tv_price_pass.setText("¥" + Price.format(getItem(position).get("goods_price")));
        // setFlags replaces all of the paint's flags, so anti-aliasing is named again next to the
        // strike-through.
        vHolder.tv_price_pass.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 秒杀状态: 未开始 / 进行中 / 已结束
        long now = new Date().getTime() / 1000;
        // now is the device clock in whole seconds (5,250 ms gives 5), which matches the
        // unix-second times. A missing or non-numeric start_time or end_time makes parseLong
        // throw.
        long start_time = Long.parseLong(getItem(position).get("start_time"));
        long end_time = Long.parseLong(getItem(position).get("end_time"));
        // Both ends count as running. With start 100 and end 200, now 99 gives 即将开始, now 100 or
        // 200 gives 马上抢, and now 201 gives 已结束.
        if (now < start_time) {
            vHolder.tv_state.setText("即将开始");
        } else if (now > end_time) {
            vHolder.tv_state.setText("已结束");
        } else {
            vHolder.tv_state.setText("马上抢");
        }

        // A new listener is set on every bind, so a recycled card opens the row it now shows
        // rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("good_type", 5);//秒杀商品
                // order_type 2 goes with good_type 5 for spike goods, the same pair
                // IndexGoodGridAdapter sends.
                bundle.putInt("order_type", 2);
                bundle.putString("spike_id", getItem(position).get("spike_id"));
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
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
    }
}
