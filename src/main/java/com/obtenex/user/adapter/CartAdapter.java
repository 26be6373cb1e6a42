/*
 * Drives the shopping cart list, where each row is a string map with goods_logo, goods_name,
 * new_price, num, cart_id and an isCheck flag stored in the map. Tapping a row or its checkbox
 * flips isCheck, redraws, and reports the state of the whole list to OnCartItemClickListener. The
 * plus and minus buttons change num only after setEdite(true). They then send that one item to
 * Cart.modCart and report again. The public helpers read the same flags to total the checked
 * prices, count checked rows and build the JSON for update and delete requests.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.api.Cart;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.listener.OnCartItemClickListener;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter {
	private BaseFgt fgt;
	private Cart cart;
	private List<Map<String, String>> list;
	private OnCartItemClickListener listener;
	/**
	 * Gates the quantity buttons; stays false until setEdite(true) is called.
	 */
	private boolean isEdit;

	public CartAdapter(BaseFgt fgt, OnCartItemClickListener listener) {
		this.fgt = fgt;
		this.listener = listener;
		cart = new Cart();
	}

	public void notifyDataSetChanged(List<Map<String, String>> data) {
		list = data;
		notifyDataSetChanged();
	}
	
	public void setEdite(boolean isEdit) {
		this.isEdit = isEdit;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_cart_good, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.show(getItem(position).get("goods_logo"), holder.iv_good);
		holder.tv_good.setText(getItem(position).get("goods_name"));
		holder.tv_price.setText("¥ " + getItem(position).get("new_price"));
		
		String numStr = getItem(position).get("num");
		// num must parse as an integer or this throws NumberFormatException. A one-element array
		// holds the count so both button listeners can change it, since inner classes may only
		// capture final locals.
		final int[] number = new int[] {Integer.parseInt(numStr)};
		holder.tv_num.setText(numStr);
		
		// Captured at bind time, so each tap writes the opposite value; the redraw rebinds the row
		// with the new flag ready for the next tap.
		final boolean isCheck = getItem(position).get("isCheck").equals("1");
		holder.cb_state.setChecked(isCheck);
		holder.cb_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.get(position).put("isCheck", isCheck ? "0" : "1");
				notifyDataSetChanged();
				if (listener != null) listener.onCartItemChecked(isAllChecked(), checkedCount(), position, list);
			}
		});
		
		// A tap anywhere on the row acts the same as a tap on its checkbox.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.get(position).put("isCheck", isCheck ? "0" : "1");
				notifyDataSetChanged();
				if (listener != null) listener.onCartItemChecked(isAllChecked(), checkedCount(), position, list);
			}
		});
		
		final ViewHolder finalHolder = holder;
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode the buttons do nothing.
				if (!isEdit) return;
				int num = ++number[0];
				finalHolder.tv_num.setText(num + "");
				
				// The map's num is updated before the request so modCartParams and totalPrice both
				// see the new quantity.
				list.get(position).put("num", num + "");
				cart.modCart(modCartParams(position), fgt);		// 更新购物车
				if (listener != null) listener.onCartItemChecked(isAllChecked(), checkedCount(), position, list);
			}
		});
		
		holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEdit) return;
				// Clamped at 1: from 1 a tap gives 0, which is reset to 1, yet the update request
				// is still sent.
				number[0] -= 1;
				number[0] = number[0] >= 1 ? number[0] : 1;
				finalHolder.tv_num.setText(number[0] + "");
				
				list.get(position).put("num", number[0] + "");
				cart.modCart(modCartParams(position), fgt);		// 更新购物车
				if (listener != null) listener.onCartItemChecked(isAllChecked(), checkedCount(), position, list);
			}
		});
		
		return convertView;
	}
	
	// 是否全选
	private boolean isAllChecked() {
		// Any value other than "0" counts as checked here, and an empty list returns true because
		// no row is found unchecked.
		boolean isAllCheck = true;	// 是否全部选中
		for (int i = 0; i < getCount(); ++i) {
			if (list.get(i).get("isCheck").equals("0")) {
				isAllCheck = false;
			} 
		}
		return isAllCheck;
	}
	
	// 购物车选中商品的总价
	public String totalPrice() {
		// Each checked row adds num times its formatted price, e.g. 2 at 19.90 adds 39.80; the
		// double sum goes back through Price.format for display.
		double total = 0;
		for (int i = 0; i < getCount(); ++i) {
			if (list.get(i).get("isCheck").equals("1")) {
				// Price.format's output must parse as a double, and num as an integer, or this
				// throws.
				total += Integer.parseInt(list.get(i).get("num")) * Double.parseDouble(Price.format(list.get(i).get("new_price")));
			}
		}
		return Price.format("" + total);
	}
	
	// 选中的商品数量
	private int checkedCount() {
		// Only an exact "1" counts, unlike isAllChecked, which treats anything but "0" as checked.
		int count = 0;
		for (int i = 0; i < getCount(); ++i) {
			if (list.get(i).get("isCheck").equals("1")) {
				count += 1;
			}
		}
		return count;
	}
	
	// 修改指定位置商品
	public String modCartParams(int position) {
		// Builds a one-element JSON list holding just cart_id and num of the given row; an
		// out-of-range position gives an empty list.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < getCount(); ++i) {
			Map<String, String> obj = list.get(i);
			if (position == i) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cart_id", obj.get("cart_id"));
				params.put("num", obj.get("num"));
				data.add(params);
			}
		}
		return JsonParser.parseMapList(data);
	}
	
	// 删除选中的商品
	public String delCartParams() {
		// Collects cart_id of every checked row; with none checked the JSON list is empty.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < getCount(); ++i) {
			Map<String, String> obj = list.get(i);
			if (obj.get("isCheck").equals("1")) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cart_id", obj.get("cart_id"));
				data.add(params);
			}
		}
		return JsonParser.parseMapList(data);
	}
	
	// 选中商品的个数
	public int checkCount() {
		int count = 0;
		for (int i = 0; i < getCount(); ++i) {
			if (list.get(i).get("isCheck").equals("1")) {
				count += 1;
			}
		}
		return count;
	}

	public List<Map<String, String>> checkList() {
		// Adds the caller's map objects themselves, so changes made through the returned list show
		// in the cart's rows.
		List<Map<String, String>> check = new ArrayList<Map<String,String>>();
		for (int i = 0; i < getCount(); ++i) {
			Map<String, String> obj = list.get(i);
			if (obj.get("isCheck").equals("1")) {
				check.add(obj);
			}
		}
		
		return check;
	}
	
	
	private class ViewHolder {
		@ViewInject(R.id.cb_state)		private CheckBox cb_state;
		@ViewInject(R.id.iv_good)			private ImageView iv_good;
		@ViewInject(R.id.tv_good)			private TextView tv_good;
		@ViewInject(R.id.tv_price)			private TextView tv_price;
		@ViewInject(R.id.tv_num)			private TextView tv_num;
		@ViewInject(R.id.iv_reduce)	private ImageView iv_reduce;
		@ViewInject(R.id.iv_add)			private ImageView iv_add;
	}
}
