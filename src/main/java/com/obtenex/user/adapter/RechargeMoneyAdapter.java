package com.obtenex.user.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * Preset recharge amounts as tiles ("30元" …), single choice by isCheck. A tap hands the bare
 * number ("30") to the listener, which writes it into the amount field.
 */
public class RechargeMoneyAdapter extends BaseAdapter {
    private BaseAty aty;
    private OnRechargeListener listener;
    private List<Map<String, String>> list;

    public RechargeMoneyAdapter(BaseAty aty, OnRechargeListener listener) {
        this.aty = aty;
        this.listener = listener;
    }

    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 全部不选 (a typed amount that matches no tile)
     */
    public void setAllUnCheck() {
        for (int i = 0; i < getCount(); i++)
            list.get(i).put("isCheck", "0");
        notifyDataSetChanged();
    }

    /**
     * 选中指定位置 (a typed amount that matches this tile)
     */
    public void setCheck(int position) {
        for (int i = 0; i < getCount(); i++)
            list.get(i).put("isCheck", i == position ? "1" : "0");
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_recharge_money, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(getItem(position).get("name"));
        // The checked tile is green with white text, the others white with dark text.
        boolean isCheck = getItem(position).get("isCheck").equals("1");
        holder.tv_name.setBackgroundColor(Color.parseColor(isCheck ? "#AAD23E" : "#FFFFFF"));
        holder.tv_name.setTextColor(Color.parseColor(isCheck ? "#FFFFFF" : "#333333"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(position);
                // "30元" is handed on as "30".
                if (listener != null) listener.onRechargePrice(getItem(position).get("name").replace("元", ""));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
