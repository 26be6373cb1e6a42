/*
 * Builds one row per coupon in a user's coupon list. Each coupon is a map of string fields, and
 * rows are recycled through a ViewHolder stored in the view's tag. notifyDataSetChanged(List)
 * swaps in the list reference and redraws. getView then reads each field through getItem, prints
 * the value, threshold and end date, and picks the normal or gray background by comparing the end
 * time with the current clock.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.Price;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MineCouponsAdapter extends BaseAdapter {
	/**
	 * Used only as the Context for inflating row layouts.
	 */
	private BaseAty aty;
	private List<Map<String, String>> list;

	public MineCouponsAdapter(BaseAty aty) {
		super();
		this.aty = aty;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list appear
	 * on the next redraw.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available. The holder is injected once and
		// kept in the tag so that reused rows skip the view lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aty).inflate(R.layout.item_mine_coupons, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// end_time must be a numeric timestamp in seconds, because the expiry check below passes
		// it to Long.parseLong.
		String end_time = getItem(position).get("end_time");
		String couValue = getItem(position).get("cou_value");
		String condition = getItem(position).get("condition");
		String status = getItem(position).get("status");
		
		holder.tv_price.setText("¥ " + Price.format(couValue));
		// For example, condition "100" and cou_value "10" give "满100减10".
		holder.tv_name.setText("满" + condition + "减" + couValue);
		holder.tv_date.setText("有效期至：" + DateUtils.parseFromTimestamp(end_time, "yyyy-MM-dd").replace("-", "/"));
		
		// Compares epoch seconds. With now = 1700000000 and end_time = 1699999999 the difference
		// is 1, so the coupon counts as expired; an equal value still counts as valid.
		boolean isExpired = new Date().getTime()/1000 - Long.parseLong(end_time) > 0;
		if(isExpired){
			holder.ll_left.setBackgroundResource(R.drawable.ic_coupons_left_gray);
			holder.iv_state.setVisibility(View.VISIBLE);
			holder.iv_state.setImageResource(R.mipmap.ic_mine_coupons_out);
		}else{
			holder.ll_left.setBackgroundResource(R.drawable.ic_coupons_left);
			// status must be non-null here. "1" shows the state icon; any other value hides it.
			holder.iv_state.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_state)
		private ImageView iv_state;
		@ViewInject(R.id.ll_left)
		private LinearLayout ll_left;
		@ViewInject(R.id.tv_price)
		private TextView tv_price;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_date)
		private TextView tv_date;
	}
}
