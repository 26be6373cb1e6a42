/*
 * Shows map search results as a list, one PoiItem per row, with the place title on top and a
 * one-line address underneath. The address line joins the province, city, district and snippet,
 * and drops the province when it equals the city.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

    private BaseAty aty;
    private List<PoiItem> list;

    public SelectAddressAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * 更新数据源
     *
     * @param list
     */
    public void notifyDataSetChanged(List<PoiItem> list) {
        // Keeps the caller's list reference, so getItem reads from whatever list was passed last.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public PoiItem getItem(int position) {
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_select_address,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        // getItem is called again for each field. Every call returns the same PoiItem for this
        // position.
        vHolder.tv_name.setText(getItem(position).getTitle());

        String provinceName = getItem(position).getProvinceName();
        String cityName = getItem(position).getCityName();
        String adName = getItem(position).getAdName();
        String snippet = getItem(position).getSnippet();
        // When the province and city names match, only the city is kept. For example, province
        // "P", city "C", district "D" and snippet "S" give "PCDS", while province "C", city "C"
        // gives "CDS".
        String content = !provinceName.equals(cityName) ? provinceName + cityName : cityName;
        // The parts are joined with no separator between them.
        vHolder.tv_address.setText(content + adName + snippet);
        return convertView;
    }

    private class ViewHolder {
        /**
         * iv_location is injected but not changed here, so the row shows whatever the layout sets.
         */
        @ViewInject(R.id.iv_location)
        private ImageView iv_location;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;
    }
}
