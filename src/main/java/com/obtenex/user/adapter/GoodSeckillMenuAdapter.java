/*
 * Shows the day's flash-sale time slots as single-choice cells. Each cell has its time, a state
 * label, and a red background when its isCheck is "1". The state compares the slot and the one
 * after it with the device's local time, all in minutes since midnight. A click clears isCheck on
 * every row, sets it on the clicked row, reports the list and position to the OnItemCheckListener,
 * and then redraws so only that cell is red.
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
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.listener.OnItemCheckListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 秒杀时间段: single-choice spike_times cells keyed by spike_time ("HH:mm", ascending) and
 * isCheck (set by the host).
 */
public class GoodSeckillMenuAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * May be null, in which case a click only changes the selection.
     */
    private OnItemCheckListener listener;
    private List<Map<String, String>> list;

    public GoodSeckillMenuAdapter(BaseAty aty, OnItemCheckListener listener) {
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_seckill_menu,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_time.setText(getItem(position).get("spike_time"));

        // 已开始且下一场也已开始: 已开抢; 已开始的最后一场: 抢购中; 未开始: 即将开始
        Calendar calendar = Calendar.getInstance();
        // Minutes since local midnight, the same unit that minutes() returns.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        boolean started = minutes(getItem(position).get("spike_time")) <= now;
        // Example with slots 08:00, 10:00 and 12:00 and now 10:30 (630): 08:00 has started and so
        // has 10:00 (600), so it shows 已开抢. 10:00 has started but 12:00 (720) has not, so it shows
        // 抢购中, and 12:00 shows 即将开始. The last slot has no next slot, so once started it stays 抢购中.
        // Because the next row is read, rows must be in ascending time order.
        boolean nextStarted = position + 1 < getCount() && minutes(getItem(position + 1).get("spike_time")) <= now;
        vHolder.tv_state.setText(!started ? "即将开始" : nextStarted ? "已开抢" : "抢购中");

        // Every row must carry isCheck, or equals throws on null.
        convertView.setBackgroundColor(getItem(position).get("isCheck").equals("1")
                ? Color.parseColor("#E64340") : Color.TRANSPARENT);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

                // The maps are the host's own, so the host sees the new isCheck values. The
                // listener runs before the redraw and gets the list already updated.
                list.get(position).put("isCheck", "1");
                if (listener != null)
                    listener.onItemCheck(list, position);

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * "HH:mm" 转为当天的分钟数
     */
    private int minutes(String time) {
        String[] parts = time.split(":");
        // Example: "10:30" gives 10 * 60 + 30 = 630. Text without a colon, or with a part that is
        // not a number, throws.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
    }
}
