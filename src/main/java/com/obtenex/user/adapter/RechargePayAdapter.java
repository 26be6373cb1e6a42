/*
 * Lists the recharge payment methods, each with an icon, a name and a check mark, and keeps
 * exactly one checked after a tap. Rows come in through notifyDataSetChanged(List) and must carry
 * name and isCheck. A tap rewrites isCheck in the caller's maps, redraws, and reports a numeric
 * pay type through OnRechargeListener.onRechargeType.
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
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.listener.OnRechargeListener;

import java.util.List;
import java.util.Map;

/**
 * Recharge payment methods, single choice by isCheck. Rows come in the order Alipay, WeChat; a tap
 * reports 9 (支付宝) or 10 (微信) to the listener.
 */
public class RechargePayAdapter extends BaseAdapter {
    private BaseAty aty;
    private OnRechargeListener listener;
    private List<Map<String, String>> list;
    /**
     * Indexed by row position, so only positions 0 and 1 have an icon; the list must hold at most
     * two rows, in this order.
     */
    private int[] icos = new int[]{R.mipmap.ic_pay_zfb, R.mipmap.ic_pay_weixin};

    public RechargePayAdapter(BaseAty aty, OnRechargeListener listener) {
        this.aty = aty;
        this.listener = listener;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_recharge_pay, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon comes from the position, not from the row data, so the row order decides the
        // icon.
        holder.iv_ico.setImageResource(icos[position]);
        holder.tv_name.setText(getItem(position).get("name"));
        holder.iv_state.setImageResource(getItem(position).get("isCheck").equals("1")
                ? R.mipmap.ic_pay_check : R.mipmap.ic_pay_uncheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every row first, so only the tapped row ends up with isCheck "1", even if
                // the caller's data had several checked.
                for (int i = 0; i < getCount(); i++)
                    list.get(i).put("isCheck", "0");
                list.get(position).put("isCheck", "1");
                notifyDataSetChanged();
                // The pay type comes from the position: row 0 gives 9, and any other row gives 10.
                if (listener != null) listener.onRechargeType(position == 0 ? 9 : 10);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_ico)
        private ImageView iv_ico;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
    }
}
