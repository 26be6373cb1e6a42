/*
 * Lists common questions, one text row each, and opens the answer screen for the tapped row. The
 * host supplies the rows through notifyDataSetChanged(list). Each row shows its question text and,
 * when tapped, passes its problem_id in a Bundle to CommonQuestionDetailAty through the activity's
 * startActivity(Class, Bundle).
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
import com.obtenex.user.wallet.CommonQuestionDetailAty;

import java.util.List;
import java.util.Map;

/**
 * 常见问题: problem_list rows keyed by problem_id and question. A row opens the answer.
 */
public class CommonProblemsAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * Null until the first notifyDataSetChanged(list); rows are read by position and never changed
     * here.
     */
    private List<Map<String, String>> list;

    public CommonProblemsAdapter(BaseAty aty) {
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_common_problems,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.tv_name.setText(getItem(position).get("question"));
        // A new listener is set on every bind, so a recycled row opens the question at its current
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only problem_id goes to the detail screen; the question text is not passed
                // along.
                bundle.putString("problem_id", getItem(position).get("problem_id"));
                aty.startActivity(CommonQuestionDetailAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
