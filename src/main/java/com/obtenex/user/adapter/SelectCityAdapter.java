/*
 * Lists city names, one row per map "name" value, with the letter header visible only above the
 * first row.
 */
package com.obtenex.user.adapter;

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

import java.util.List;
import java.util.Map;

public class SelectCityAdapter extends BaseAdapter {

    private BaseAty aty;
    private List<Map<String, String>> list;

    public SelectCityAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * 更新数据源
     *
     * @param list
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        // Keeps the caller's list reference and redraws.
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_select_city,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        // The else branch matters because row views are reused: without it, the view first bound
        // to row 0 would keep showing its header when it is recycled for a later row.
        vHolder.tv_alphabet.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        vHolder.tv_name.setText(getItem(position).get("name"));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_alphabet)
        private TextView tv_alphabet;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        /**
         * v_line is injected but left unchanged, so its look comes from the layout.
         */
        @ViewInject(R.id.v_line)
        private View v_line;
    }
}
