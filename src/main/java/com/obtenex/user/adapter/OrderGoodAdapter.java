/*
 * Lists the goods of an order being placed and, when editable, lets the user change each row's num
 * with the - and + buttons. Each button writes the new count straight into the caller's map and
 * redraws. It then reports the whole list and the row position to OnGoodNumberChangeListener, so
 * the screen can recompute totals with totalPrice(). The same maps feed goods_id(), num() and
 * cart_json(), which build the order request. Row prices come from price(), so on-screen prices
 * and totalPrice() use the same key choice.
 */
package com.obtenex.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.listener.OnGoodNumberChangeListener;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods of an order being submitted or paid. goodType picks the price key: 5 (秒杀) spike_price,
 * 7 (团购) group_price, otherwise new_price, with goods_price as the fallback. Only an editable
 * adapter lets the user change num; the maps belong to the caller, so it sees the new counts.
 */
public class OrderGoodAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * Fixed at construction; it only switches which count widgets are visible, though the button
     * listeners are bound either way.
     */
    private boolean isEdit;
    /**
     * Compared only against 5 and 7 in price(); any other value uses the normal price keys.
     */
    private int goodType;
    private OnGoodNumberChangeListener listener;
    /**
     * The caller's list, changed in place by the buttons.
     */
    private List<Map<String, String>> list;

    public OrderGoodAdapter(BaseAty aty, boolean isEdit, int goodType, OnGoodNumberChangeListener listener) {
        this.aty = aty;
        this.isEdit = isEdit;
        this.goodType = goodType;
        this.listener = listener;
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_order_good, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
        holder.tv_good.setText(getItem(position).get("goods_name"));
        holder.tv_price.setText("¥ " + Price.format(price(position)));

        String num = getItem(position).get("num");
        holder.tv_number.setText("X " + num);
        holder.tv_num.setText(num);
        // An editable row shows the - count + buttons instead of the "X n" label.
        holder.tv_number.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        holder.tv_reduce.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.tv_num.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.tv_add.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // Listeners are bound again on every getView because a recycled view may belong to a
        // different position now.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num must hold an integer string, or parseInt throws. There is no upper limit:
                // "3" becomes "4".
                int number = Integer.parseInt(list.get(position).get("num")) + 1;
                list.get(position).put("num", number + "");
                // Redraws before the listener runs, so the list already holds the new count when
                // the listener reads it.
                notifyDataSetChanged();
                if (listener != null) listener.onGoodNumberChange(list, position);
            }
        });

        holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1.
                int number = Integer.parseInt(list.get(position).get("num")) - 1;
                // Example: num "1" gives 0, which is clamped to "1". The list is redrawn and the
                // listener is called even though the count did not change.
                list.get(position).put("num", (number >= 1 ? number : 1) + "");
                notifyDataSetChanged();
                if (listener != null) listener.onGoodNumberChange(list, position);
            }
        });

        return convertView;
    }

    /**
     * 单价
     */
    private String price(int position) {
        // Example: with goodType 5 and an empty spike_price, the fallbacks give new_price, or
        // goods_price if that is empty too. With goodType 1, spike_price and group_price are never
        // read.
        String price = getItem(position).get("new_price");
        if (goodType == 5) price = getItem(position).get("spike_price");
        if (goodType == 7) price = getItem(position).get("group_price");
        if (TextUtils.isEmpty(price)) price = getItem(position).get("new_price");
        if (TextUtils.isEmpty(price)) price = getItem(position).get("goods_price");
        return price;
    }

    /**
     * 商品总额: the sum of unit price times num, e.g. 2 × 12.50 + 1 × 3.00 = 28.00.
     */
    public double totalPrice() {
        double total = 0;
        for (int i = 0; i < getCount(); ++i) {
            // Each unit price goes through Price.format before parsing, so the total uses the same
            // rounded value the row shows. An empty list gives 0.
            total += Integer.parseInt(list.get(i).get("num")) * Double.parseDouble(Price.format(price(i)));
        }
        return total;
    }

    /**
     * goods_id of the first row; a direct, spike or group order holds one good.
     */
    public String goods_id() {
        // Needs at least one row, since getItem(0) reads list.get(0).
        return getItem(0).get("goods_id");
    }

    /**
     * num of the first row.
     */
    public String num() {
        // Like goods_id(), this reads row 0 and reflects any change made with the buttons.
        return getItem(0).get("num");
    }

    /**
     * 购物车下单: JSON array of {cart_id, num} for every row.
     */
    public String cart_json() {
        // Only cart_id and num are sent; prices and names stay out of the request. The counts are
        // the current ones, after any button edits.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < getCount(); ++i) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cart_id", list.get(i).get("cart_id"));
            params.put("num", list.get(i).get("num"));
            data.add(params);
        }
        return JsonParser.parseMapList(data);
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_good)
        private ImageView iv_good;
        @ViewInject(R.id.tv_good)
        private TextView tv_good;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
        @ViewInject(R.id.tv_reduce)
        private TextView tv_reduce;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        @ViewInject(R.id.tv_add)
        private TextView tv_add;
    }
}
