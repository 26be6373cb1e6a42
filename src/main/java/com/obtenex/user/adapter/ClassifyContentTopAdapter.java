/*
 * Shows second-level categories as name cells, of which one at a time is selected and drawn in red
 * (#E64340), with the rest in dark grey (#333333). A tap rewrites the isCheck flags in the shared
 * row maps, reports the whole list and the tapped position to the listener, then redraws so the
 * new colours show. The fragment supplies the activity used for inflating.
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
import com.obtenex.user.listener.OnClassifyItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 二级分类: single-choice sec_list cells keyed by goods_type_id, type_name and isCheck (set by the
 * host).
 */
public class ClassifyContentTopAdapter extends BaseAdapter {

    private BaseFgt fgt;
    /**
     * May be null; a tap then only moves the selection.
     */
    private OnClassifyItemClickListener listener;
    private List<Map<String, String>> list;

    public ClassifyContentTopAdapter(BaseFgt fgt, OnClassifyItemClickListener listener) {
        this.fgt = fgt;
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
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_classify_content_top,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("type_name"));
        // Every row must carry isCheck, since a missing key gives null and the equals call then
        // throws a NullPointerException.
        vHolder.tv_name.setTextColor(Color.parseColor(getItem(position).get("isCheck").equals("1")
                ? "#E64340" : "#333333"));

        // The listener sits on the name text rather than the whole cell, so only taps on the text
        // select. It is set again on each bind, so a recycled view reports its current position.
        vHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

                // Clearing every row first leaves exactly one row at "1", and the listener runs
                // after this so it sees the new state.
                list.get(position).put("isCheck", "1");
                if (listener != null)
                    listener.onClassifyItemClick(list, position);

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
