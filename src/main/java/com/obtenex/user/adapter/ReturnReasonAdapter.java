/*
 * Shows return reasons with a check mark and lets the user pick one inside a dialog. Rows come in
 * through notifyDataSetChanged(List) and must carry reason and isCheck. A tap marks only that row
 * checked in the caller's maps, dismisses the dialog if there is one, passes the row to
 * OnReturnReasonListener, and then redraws.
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
import com.obtenex.user.listener.OnReturnReasonListener;

import java.util.List;
import java.util.Map;

/**
 * Single-choice list of return reasons in the reason dialog. Rows carry reason and isCheck; a tap
 * closes the dialog and hands the row to the listener.
 */
public class ReturnReasonAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * May be null; the tap handler checks for that before dismissing.
     */
    private Dialog dialog;
    private OnReturnReasonListener listener;
    private List<Map<String, String>> list;

    public ReturnReasonAdapter(BaseAty aty, Dialog dialog, OnReturnReasonListener listener) {
        this.aty = aty;
        this.dialog = dialog;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_return_reason, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(getItem(position).get("reason"));
        holder.iv_state.setImageResource(getItem(position).get("isCheck").equals("1")
                ? R.mipmap.ic_pay_check : R.mipmap.ic_pay_uncheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every row before checking the tapped one, so the listener and any later
                // redraw see a single choice.
                for (int i = 0; i < getCount(); i++)
                    list.get(i).put("isCheck", "0");
                list.get(position).put("isCheck", "1");

                // The dialog is closed before the listener runs.
                if (dialog != null)
                    dialog.dismiss();
                // The map passed on is the list's own row, already holding isCheck "1"; changes
                // made to it by the listener show up in this list.
                if (listener != null)
                    listener.onReturnReason(getItem(position));

                // Redraws last, so the check mark is up to date if the same dialog and adapter are
                // shown again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
    }
}
