/*
 * Feeds a list view with one row per account entry, each a string map read by the keys log_desc,
 * money, create_time and type. The caller replaces the whole list through
 * notifyDataSetChanged(data), and getView reuses rows through a ViewHolder that ViewUtils fills
 * from its annotations and that is stored in the row's tag. Rows of type "1" show the amount in
 * green with a leading plus, and every other type shows it in dark grey, both as Price.format
 * returns it.
 */
package com.obtenex.user.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.utils.Price;

import java.util.List;
import java.util.Map;

public class AccountDetailAdapter extends BaseAdapter {
	private BaseFgt fgt;
	private List<Map<String, String>> list;

	public AccountDetailAdapter(BaseFgt fgt) {
		this.fgt = fgt;
	}

	/**
	 * Keeps the caller's list by reference, so the rows always reflect that list's current
	 * contents when the view redraws.
	 */
	public void notifyDataSetChanged(List<Map<String, String>> data) {
		list = data;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_account_detail, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = getItem(position).get("log_desc");
		String money = getItem(position).get("money");
		String date = getItem(position).get("create_time");
		
		holder.tv_name.setText(name);
		// Every hyphen in create_time is turned into a slash before display.
		holder.tv_date.setText(date.replace("-", "/"));
		
		String type = getItem(position).get("type");
		// Cleared on each bind so a recycled row never keeps text from an earlier entry.
		holder.tv_state.setText("");
		// Each map must carry a type value; a missing key yields null and this call throws.
		if (type.equals("1")) {
			holder.tv_money.setTextColor(Color.parseColor("#9ABE36"));
			holder.tv_money.setText("+" + Price.format(money));
		} else {
			holder.tv_money.setTextColor(Color.parseColor("#333333"));
			holder.tv_money.setText(Price.format(money));
		}
		

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_date)		private TextView tv_date;
		@ViewInject(R.id.tv_name)	private TextView tv_name;
		@ViewInject(R.id.tv_money)	private TextView tv_money;
		@ViewInject(R.id.tv_state)	private TextView tv_state;
		@ViewInject(R.id.v_line)		private View v_line;
	}
}
