/*
 * Lists points records, each with a description, a date and a signed, coloured amount. The sign
 * and colour come from the row's type: "1" gives a green "+score", and any other value gives a
 * dark grey "-score". The date text has each "-" turned into "/".
 */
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
import com.obtenex.user.app.BaseFgt;

import java.util.List;
import java.util.Map;

/**
 * 积分明细: scoreLog rows keyed by log_desc, score, type ("1" 收入 / "2" 支出) and create_time
 * (text with "-").
 */
public class IntegralDetailAdapter extends BaseAdapter {

    private BaseFgt fgt;
    private List<Map<String, String>> list;

    public IntegralDetailAdapter(BaseFgt fgt) {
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
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_integral_detail,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("log_desc"));
        // Every dash is replaced, so "a-b-c" becomes "a/b/c". A row without create_time throws
        // here.
        vHolder.tv_date.setText(getItem(position).get("create_time").replace("-", "/"));

        // The score is shown as received, with only the sign added in front.
        String score = getItem(position).get("score");
        // 收入 "+" 绿色, 支出 "-" 深灰
        if (getItem(position).get("type").equals("1")) {
            vHolder.tv_num.setTextColor(Color.parseColor("#9ABE36"));
            // Colour and text are set in both branches, so a recycled row never keeps the other
            // branch's colour.
            vHolder.tv_num.setText("+" + score);
        } else {
            vHolder.tv_num.setTextColor(Color.parseColor("#333333"));
            vHolder.tv_num.setText("-" + score);
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
    }
}
