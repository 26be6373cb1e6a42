/*
 * Lists previously searched keywords, one row per map "keywords" value, and opens the goods search
 * screen with that keyword when a row's text is tapped. The list is set or replaced only through
 * notifyDataSetChanged(List). Nothing here writes to the history.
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
import com.obtenex.user.search.SearchGoodAty;

import java.util.List;
import java.util.Map;

public class SearchHistoryAdapter extends BaseAdapter {

    private BaseAty aty;
    private List<Map<String, String>> list;

    public SearchHistoryAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * 更新数据源
     *
     * @param list
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        // Stores the caller's list reference, so later changes the caller makes to it show up on
        // the next redraw.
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_search_history,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("keywords"));
        // The listener is attached again on every bind, so a recycled row view always opens the
        // keyword for its current position, not the one it was first created for.
        vHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read from the list at click time rather than captured at bind
                // time, so it reflects the list as it is when the tap happens.
                String keywords = getItem(position).get("keywords");

                Bundle bundle = new Bundle();
                // The search screen receives the keyword under the key "keywords".
                bundle.putString("keywords", keywords);
                aty.startActivity(SearchGoodAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
