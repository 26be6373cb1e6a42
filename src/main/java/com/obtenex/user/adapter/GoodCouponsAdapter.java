/*
 * Shows the usable coupons, each with a face value, a spend threshold and an end date beside a
 * check icon, and lets the user choose one. The choice is the isCheck flag in each row map. A tap
 * resets all flags to "0", marks the tapped row "1", passes that row's map to the listener and
 * redraws.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.listener.OnGoodCouponsListener;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

/**
 * 选择优惠券: single-choice coupon rows keyed by m_cou_id, cou_value, condition, end_time (unix
 * seconds) and isCheck (set by the host).
 */
public class GoodCouponsAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * May be null; a tap then still moves the check mark.
     */
    private OnGoodCouponsListener listener;
    private List<Map<String, String>> list;

    public GoodCouponsAdapter(BaseAty aty, OnGoodCouponsListener listener) {
        this.aty = aty;
        this.listener = listener;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_coupons,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        String couValue = getItem(position).get("cou_value");
        String condition = getItem(position).get("condition");
        String end_time = getItem(position).get("end_time");
        // The price label formats cou_value, but the name label below uses the raw value: for
        // condition "100" and cou_value "10" it reads 满100减10.
        vHolder.tv_price.setText("¥ " + Price.format(couValue));
        vHolder.tv_name.setText("满" + condition + "减" + couValue);
        // Dates print as yyyy/MM/dd, because parseFromTimestamp gives dashes and replace swaps
        // every one for a slash.
        vHolder.tv_date.setText("有效期至：" + DateUtils.parseFromTimestamp(end_time, "yyyy-MM-dd").replace("-", "/"));
        vHolder.iv_state.setImageResource(getItem(position).get("isCheck").equals("1")
                ? R.mipmap.ic_pay_check : R.mipmap.ic_pay_uncheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

                list.get(position).put("isCheck", "1");
                if (listener != null)
                    listener.onGoodCoupons(getItem(position));

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
    }
}
