/*
 * Drives the first-level category menu, where one row at a time is selected. Selection lives in
 * each row map's isCheck value. "1" shows the side marker with red text on white, while "0" hides
 * the marker and uses dark grey text on light grey (#F5F5F5). A tap on a row clears all flags,
 * sets its own, reports the list and position to the listener and redraws.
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
 * 一级分类菜单: single-choice fir_list rows keyed by goods_type_id, type_name and isCheck (set by
 * the host).
 */
public class ClassifyMenuAdapter extends BaseAdapter {

    private BaseFgt fgt;
    private OnClassifyItemClickListener listener;
    /**
     * The caller's list itself; the click handler writes isCheck into these maps, so the host sees
     * the selection without anything being returned.
     */
    private List<Map<String, String>> list;

    public ClassifyMenuAdapter(BaseFgt fgt, OnClassifyItemClickListener listener) {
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
            convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_classify_menu,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("type_name"));
        // 选中: 左侧标记、白底红字; 未选中: 灰底深灰字
        boolean isCheck = getItem(position).get("isCheck").equals("1");
        // INVISIBLE rather than GONE keeps the marker's space in the layout while it is hidden.
        vHolder.v_line.setVisibility(isCheck ? View.VISIBLE : View.INVISIBLE);
        vHolder.tv_name.setTextColor(Color.parseColor(isCheck ? "#E64340" : "#333333"));
        convertView.setBackgroundColor(Color.parseColor(isCheck ? "#FFFFFF" : "#F5F5F5"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all rows before marking the tapped one keeps a single selection. The
                // listener is called before the redraw, with the flags already updated.
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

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
        @ViewInject(R.id.v_line)
        private View v_line;
    }
}
