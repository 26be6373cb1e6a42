/*
 * Lists the open group-buy teams on a goods detail page and lets the user join one through the
 * order form. The host passes the group-buy id, the team rows and the goods rows together in
 * notifyDataSetChanged. The constructor fixes the goods type and the order type. Each row shows
 * the leader's avatar and name, how many more people are needed and the deadline. Tapping a row's
 * join button packs the type codes, the goods rows, the group-buy id and that row's order_id into
 * a Bundle for OrderSubmitAty.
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
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.good.OrderSubmitAty;
import com.obtenex.user.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 正在拼团: the detail's order_list rows, keyed by order_id (the group leader's order), nickname,
 * head_pic, need_num (people still needed) and end_time (unix seconds). "去拼单" joins the group
 * through the order form.
 */
public class GoodDetailGroupAdapter extends BaseAdapter {

    private BaseAty aty;
    /**
     * Passed on unchanged to the order form as good_type; orderType is passed the same way as
     * order_type.
     */
    private int goodType;
    private int orderType;
    private String group_buy_id;
    private List<Map<String, String>> list;
    /**
     * Shared by every row: each join sends this same list.
     */
    private List<Map<String, String>> goodList;

    public GoodDetailGroupAdapter(BaseAty aty, int goodType, int orderType) {
        this.aty = aty;
        this.goodType = goodType;
        this.orderType = orderType;
    }

    /**
     * 更新数据源
     *
     * @param group_buy_id 团购id
     * @param groupList    正在拼团列表
     * @param goodList     商品详情(num 为 1), 去拼单时交给提交订单
     */
    public void notifyDataSetChanged(String group_buy_id, List<Map<String, String>> groupList, List<Map<String, String>> goodList) {
        this.group_buy_id = group_buy_id;
        this.list = groupList;
        this.goodList = goodList;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_detail_group,
                    parent, false);
            ViewUtils.inject(vHolder, convertView);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        ImageLoader.showHead(getItem(position).get("head_pic"), vHolder.iv_head);
        vHolder.tv_name.setText(getItem(position).get("nickname"));
        // need_num is shown as given, so "2" reads 还差2人拼成.
        vHolder.tv_num.setText("还差" + getItem(position).get("need_num") + "人拼成");
        // The deadline uses the yyyy-MM-dd HH:mm pattern; only the dashes become slashes, and the
        // space and colon stay.
        vHolder.tv_time.setText("截止 " + DateUtils.parseFromTimestamp(getItem(position).get("end_time"), "yyyy-MM-dd HH:mm").replace("-", "/"));

        // Only the join button takes taps; tapping elsewhere in the row does nothing here.
        vHolder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("good_type", goodType);
                bundle.putInt("order_type", orderType);
                // The raw cast needs goodList to be an ArrayList or null; otherwise it throws
                // ClassCastException.
                bundle.putSerializable("goodList", (ArrayList) goodList);
                bundle.putString("group_buy_id", group_buy_id);
                // 参与此团: 团长订单id
                bundle.putString("parent_order_id", getItem(position).get("order_id"));
                aty.startActivity(OrderSubmitAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_join)
        private TextView tv_join;
    }
}
