/*
 * Lists messages of one kind, fixed at construction by type: 2 for order messages and any other
 * value for system ones. Each row shows a title and a date, the content only for order messages,
 * and a dot unless is_read is "1". For order messages, a click starts OrderDetailAty with msg_id,
 * order_id and a numeric order_type. For system messages, it starts MessageDetailAty with msg_id
 * and title.
 */
package com.obtenex.user.adapter;

import android.os.Bundle;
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
import com.obtenex.user.message.MessageDetailAty;
import com.obtenex.user.order.OrderDetailAty;

import java.util.List;
import java.util.Map;

/**
 * Messages of one kind: type 1 system (msgList), type 2 order (orderMsgList). Rows carry msg_id,
 * title, create_time (text with "-"), is_read, and for order messages content, order_id and
 * order_type. An unread row shows a dot. A system message opens its detail; an order message
 * opens the order, which marks the message read.
 */
public class MessageAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * Chosen once per adapter. Both getView and the click branch on it, so one adapter never mixes
     * the two kinds.
     */
    private int type;
    private List<Map<String, String>> list;

    public MessageAdapter(BaseAty aty, int type) {
        this.aty = aty;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_message, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(getItem(position).get("title"));
        // Each "-" in create_time becomes "/". A row without create_time throws here.
        holder.tv_date.setText(getItem(position).get("create_time").replace("-", "/"));
        // Only order messages carry a text to show in the list.
        if (type == 2) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(getItem(position).get("content"));
        } else {
            // GONE, not INVISIBLE, so system rows take no room for the content line. Setting
            // visibility in both branches keeps recycled rows right.
            holder.tv_content.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the dot's room so read and unread rows line up. A row without is_read
        // throws.
        holder.v_dot.setVisibility(getItem(position).get("is_read").equals("1") ? View.INVISIBLE : View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("msg_id", getItem(position).get("msg_id"));
                if (type == 2) {
                    bundle.putString("order_id", getItem(position).get("order_id"));
                    // order_type goes through the app's Number.format and then Integer.parseInt.
                    // The full class name keeps it apart from java.lang.Number. Output that is not
                    // an integer makes parseInt throw.
                    bundle.putInt("order_type", Integer.parseInt(com.obtenex.user.utils.Number.format(getItem(position).get("order_type"))));
                    aty.startActivity(OrderDetailAty.class, bundle);
                } else {
                    bundle.putString("title", getItem(position).get("title"));
                    aty.startActivity(MessageDetailAty.class, bundle);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.v_dot)
        private View v_dot;
    }
}
