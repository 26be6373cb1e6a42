/*
 * Builds the goods rows nested inside each order row. MineOrderAdapter creates one of these
 * adapters per bind and passes it the parsed goods_msg list through notifyDataSetChanged(List).
 * getView loads the logo image, then fills in the name, quantity and price, using new_price over
 * goods_price when both are present.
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
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

public class MineOrderGoodAdapter extends BaseAdapter {
	private BaseFgt fgt;
	private List<Map<String, String>> list;

	public MineOrderGoodAdapter(BaseFgt fgt) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the fragment's activity as the Context, so the fragment must be attached when
			// rows are built.
			convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_mine_order_good, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Loads the image named in goods_logo into the recycled ImageView.
		ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
		
		String goods_name = getItem(position).get("goods_name");
		holder.tv_good.setText(goods_name);
		
		String number = getItem(position).get("num");
		// For example, num "2" is shown as "X 2".
		holder.tv_number.setText("X " + number);
		
		String goods_price = getItem(position).get("goods_price");
		String new_price = getItem(position).get("new_price");
		
		// new_price, when present, takes precedence over goods_price
		if(!TextUtils.isEmpty(goods_price)){
			// When both prices are present, this value is overwritten right after. For example,
			// goods_price "99" and new_price "79" end up as Price.format("79").
			holder.tv_price.setText(Price.format(goods_price));
		}
		if(!TextUtils.isEmpty(new_price)){
			holder.tv_price.setText(Price.format(new_price));
		}
		
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_good)
		private ImageView iv_good;
		@ViewInject(R.id.tv_good)
		private TextView tv_good;
		@ViewInject(R.id.tv_number)
		private TextView tv_number;
		@ViewInject(R.id.tv_price)
		private TextView tv_price;
	}
}
