/*
 * Feeds a list of second-level categories into rows that each show the category name above a grid
 * of that category's goods. The host hands in the list through notifyDataSetChanged(list). getView
 * reads type_name for the title and parses the goods_list JSON string into rows for a
 * GoodGridAdapter bound to the row's grid. The fragment given to the constructor supplies the
 * activity for inflating and is passed on to every inner grid adapter.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseFgt;

import java.util.List;
import java.util.Map;

/**
 * 分类商品: one row per second-level type, in the order of sec_list. Each row is keyed by
 * type_name and goods_list (the JSON array of that type's goods cards).
 */
public class ClassifyContentBelowAdapter extends BaseAdapter {

    private BaseFgt fgt;
    /**
     * Holds the caller's list itself, not a copy, and stays null until the first
     * notifyDataSetChanged(list) call.
     */
    private List<Map<String, String>> list;

    public ClassifyContentBelowAdapter(BaseFgt fgt) {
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
        // A row is inflated and injected only when there is no recycled view; a recycled row
        // reuses the holder saved in its tag, so the findViewById work is done once per view.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_classify_content_below,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("type_name"));
        // 每次绑定新建商品适配器, 复用的行不会留下上一分类的商品; 点击商品进入详情
        GoodGridAdapter adapter = new GoodGridAdapter(fgt);
        vHolder.mgv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(JsonParser.parseJSONArray(getItem(position).get("goods_list")));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.mgv_content)
        private MeasureGridView mgv_content;
    }
}
