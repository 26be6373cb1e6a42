/*
 * Lists the user's bank cards as withdrawal targets, marking the chosen one with a visible state
 * icon. Tapping a card's name rewrites every row's "isCheck" flag so only that card is "1",
 * dismisses the dialog, passes the chosen map to the listener, and redraws. The dialog and
 * listener may each be null; both are checked before use.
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
import com.obtenex.user.listener.OnWithdrawalListener;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class WithdrawalWayAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * Dismissed when a card is picked. If it is null, a pick only updates the flags and calls the
     * listener.
     */
    private Dialog dialog;
    /**
     * Receives the picked card's map on each tap.
     */
    private OnWithdrawalListener listener;
    private List<Map<String, String>> list;

    public WithdrawalWayAdapter(BaseAty aty, Dialog dialog, OnWithdrawalListener listener) {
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_withdrawal_way,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        String bank_num = getItem(position).get("bank_num"); // 银行卡号
        StringBuilder name = new StringBuilder();
        name.append(getItem(position).get("bank_name"));
        name.append("(");
        // Shows only the last four characters of the card number, so bank_num "1234567890" appears
        // as "(7890)" after the bank name. The number must have at least four characters, or
        // substring throws.
        name.append(bank_num.substring(bank_num.length() - 4, bank_num.length()));
        name.append(")");
        vHolder.tv_name.setText(name.toString());
        ImageLoader.show(getItem(position).get("bank_icon"), vHolder.iv_ico);

        boolean isCheck = getItem(position).get("isCheck").equals("1");
        // INVISIBLE rather than GONE keeps the icon's space, so the row width stays the same
        // whether or not the card is chosen.
        vHolder.iv_state.setVisibility(isCheck ? View.VISIBLE : View.INVISIBLE);
        vHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared first so exactly one card ends up marked.
                for (int i = 0; i < getCount(); i++)
                    list.get(i).put("isCheck", "0");

                // The dialog is dismissed before the listener runs.
                if (dialog != null)
                    dialog.dismiss();

                list.get(position).put("isCheck", "1");
                // The listener gets the same map that was just set to "1", so its isCheck value
                // reads "1".
                if (listener != null)
                    listener.onWithdrawalWay(getItem(position));

                // Redraws so the state icon moves to the newly chosen card the next time the list
                // is shown.
                notifyDataSetChanged();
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
