/*
 * Lists delivery time slots with a check icon and lets the user pick one. Each row map holds a
 * time string and an isCheck flag: "1" draws ic_pay_check and anything else draws ic_pay_uncheck.
 * A tap clears every flag, closes the hosting dialog, marks the tapped row, sends its time string
 * to the listener and redraws.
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
import com.android.app.dialog.Dialog;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.listener.OnDeliveryTimeListener;

import java.util.List;
import java.util.Map;

/**
 * 配送时间: single-choice rows {time, isCheck} built by MengYunDialog.showDeliveryTime.
 */
public class DeliverTimeAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * The dialog holding this list; a tap closes it before reporting the choice.
     */
    private Dialog dialog;
    private OnDeliveryTimeListener listener;
    private List<Map<String, String>> list;

    /**
     * dialog and listener may be null. Each is checked before use.
     */
    public DeliverTimeAdapter(BaseAty aty, Dialog dialog, OnDeliveryTimeListener listener) {
        this.aty = aty;
        this.dialog = dialog;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_deliver_time,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_time.setText(getItem(position).get("time"));
        // A row without isCheck makes get return null, and the equals call then throws a
        // NullPointerException.
        vHolder.iv_state.setImageResource(getItem(position).get("isCheck").equals("1")
                ? R.mipmap.ic_pay_check : R.mipmap.ic_pay_uncheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

                // Dismiss is called before the new flag is set and before the listener runs.
                if (dialog != null)
                    dialog.dismiss();

                list.get(position).put("isCheck", "1");
                // The listener gets only the tapped row's time text, not its map or position.
                if (listener != null)
                    listener.onDeliveryTime(getItem(position).get("time"));

                // The flags stay in the row maps, so if the host shows the same list again, the
                // last choice is checked.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
    }
}
