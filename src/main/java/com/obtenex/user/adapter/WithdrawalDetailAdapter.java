/*
 * Shows a fragment's withdrawal records, one row per map, with the description, date, amount and
 * status from "log_desc", "create_time", "money" and "status". The status value picks the label by
 * indexing a three-entry array, and it also picks the amount's color and sign.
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
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

public class WithdrawalDetailAdapter extends BaseAdapter {

    private BaseFgt fgt;
    private List<Map<String, String>> list;

    public WithdrawalDetailAdapter(BaseFgt fgt) {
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
            // Uses the fragment's activity as the inflation context, so rows must be built while
            // the fragment is attached to an activity.
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_withdrawal_detail,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        String logDesc = getItem(position).get("log_desc");
        String money = getItem(position).get("money");
        String createTime = getItem(position).get("create_time");
        String status = getItem(position).get("status");
        // Labels by index 0, 1 and 2. The status, after Number.format, has to parse to one of
        // these indices or the lookup below fails.
        String[] stateAry = new String[]{"待到账", "已到账", "提现失败"};

        vHolder.tv_name.setText(logDesc);
        // Only dashes are swapped, so "yyyy-MM-dd HH:mm" is shown as "yyyy/MM/dd HH:mm".
        vHolder.tv_date.setText(createTime.replace("-", "/"));
        vHolder.tv_state.setText(stateAry[Integer.parseInt(com.obtenex.user.utils.Number.format(status))]);

        // Only status "2", which selects the third label, shows a leading "+" in the highlight
        // color. Every other status, such as "0" or "1", is shown in dark gray with no sign.
        if (status.equals("2")) {
            vHolder.tv_money.setTextColor(Color.parseColor("#9ABE36"));
            vHolder.tv_money.setText("+" + Price.format(money));
        } else {
            vHolder.tv_money.setTextColor(Color.parseColor("#333333"));
            vHolder.tv_money.setText(Price.format(money));
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_money)
        private TextView tv_money;
        @ViewInject(R.id.v_line)
        private View v_line;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
    }
}
