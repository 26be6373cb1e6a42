/*
 * Shows a single-choice list of payment methods, each row a map holding a "name" and an "isCheck"
 * flag of "1" or "0". Clicking a row rewrites the flags in the caller's own maps so only that row
 * is "1", then redraws every row. checkPosition reads the same flags back to report the choice.
 * Row icons come from a fixed array indexed by position, so the rows must be supplied in the same
 * order as that array.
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
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

import java.util.List;
import java.util.Map;

public class ScanPayAdapter extends BaseAdapter {

    private BaseAty aty;
    private List<Map<String, String>> list;
    /**
     * Indexed directly by row position: row 0 gets the first icon, row 1 the second and row 2 the
     * third.
     */
    private int[] icos = new int[]{R.mipmap.ic_pay_wallet,
            R.mipmap.ic_pay_zfb, R.mipmap.ic_pay_weixin};

    public ScanPayAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * 更新数据源
     *
     * @param list
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        // Keeps the caller's list itself, with no copy, so the click handler below writes its
        // flags straight into the caller's maps.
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_scan_pay,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        vHolder.iv_ico.setImageResource(icos[position]);
        vHolder.tv_name.setText(getItem(position).get("name"));
        // Any value other than "1" shows the unchecked icon.
        vHolder.iv_state.setImageResource(getItem(position).get("isCheck").equals("1")
                ? R.mipmap.ic_pay_check : R.mipmap.ic_pay_uncheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one row marked. For
                // example, if row 0 was "1", a click on row 2 leaves row 0 at "0" and row 2 at
                // "1".
                for (int i = 0; i < getCount(); i++) /** 全部初始化 */
                    list.get(i).put("isCheck", "0");

                list.get(position).put("isCheck", "1");
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 选中的位置
     *
     * @return
     */
    public int checkPosition() {
        // Returns the first index whose flag is "1". When no row is marked it falls back to 0,
        // which looks the same as choosing the first row.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).get("isCheck").equals("1"))
                return i;
        }
        return 0;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_ico)
        private ImageView iv_ico;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
