/*
 * Lists popular search keywords. Tapping one first records it in the local History table if it is
 * not already there, then opens the goods search screen with it. addHistory is public, so other
 * code can record keywords through the same lookup-then-insert path. Each call runs a query and
 * possibly an insert on the calling thread.
 */
package com.obtenex.user.adapter;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.sqlite.SQLiteHelper;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.search.SearchGoodAty;

import java.util.List;
import java.util.Map;

public class SearchHotAdapter extends BaseAdapter {

    private BaseAty aty;
    private List<Map<String, String>> list;

    public SearchHotAdapter(BaseAty aty) {
        this.aty = aty;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_search_hot,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("keywords"));
        // The listener is attached again on every bind, so a recycled row records and searches the
        // keyword at its current position.
        vHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = getItem(position).get("keywords");
                // The keyword is written to History before the search screen is started.
                addHistory(keywords);

                Bundle bundle = new Bundle();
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

    /**
     * 添加历史
     *
     * @param keywords
     */
    public void addHistory(String keywords) {
        // Quote as an SQL string literal so the keyword cannot alter the statement
        String escaped = keywords == null ? "null" : keywords.replace("'", "''");
        // An insert happens only when the lookup for the same keyword returns no rows. Tapping the
        // same hot keyword three times therefore leaves a single History row for it.
        if (ListUtils.getSize(SQLiteHelper.with(aty).query("select * from History where keywords = '" + escaped + "'")) == 0) {
            ContentValues values = new ContentValues();
            // The raw keyword is stored here; the quote doubling above is applied only to the text
            // of the lookup query.
            values.put("keywords", keywords);
            SQLiteHelper.with(aty).insert("History", values);
        }
    }
}
