/*
 * Shows each goods type as a tile with an icon and a name. The screen a tile opens depends on the
 * constructor used: built with an activity it starts SearchGoodAty, built with a fragment it
 * starts IndexClassifyAty. Both targets get the type's goods_type_id and type_name. Exactly one of
 * aty and fgt is set, and both the inflater context and the click branch on aty being null.
 */
package com.obtenex.user.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.index.IndexClassifyAty;
import com.obtenex.user.search.SearchGoodAty;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Goods types (goods_type_list) as icon tiles. On the home page (fgt) a tile opens the type's
 * category page; on a category page (aty) it opens the goods search of that sub-type.
 */
public class IndexClassifyAdapter extends BaseAdapter {
    /**
     * Set only by the activity constructor. When it is null, fgt is used instead.
     */
    private BaseAty aty;
    /**
     * Set only by the fragment constructor. Its activity supplies the inflater context.
     */
    private BaseFgt fgt;
    private List<Map<String, String>> list;

    public IndexClassifyAdapter(BaseAty aty) {
        this.aty = aty;
    }

    public IndexClassifyAdapter(BaseFgt fgt) {
        this.fgt = fgt;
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
            // When built from a fragment, the fragment must be attached here, since getActivity()
            // returns null otherwise.
            convertView = LayoutInflater.from(aty != null ? aty : fgt.getActivity()).inflate(R.layout.item_index_classify, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.show(getItem(position).get("type_pic"), holder.iv_ico);
        holder.tv_name.setText(getItem(position).get("type_name"));

        // The bundle is the same for both targets; only the screen started differs.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_type_id", getItem(position).get("goods_type_id"));
                bundle.putString("type_name", getItem(position).get("type_name"));
                if (aty != null) {
                    aty.startActivity(SearchGoodAty.class, bundle);
                } else {
                    fgt.startActivity(IndexClassifyAty.class, bundle);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_ico)
        private ImageView iv_ico;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
