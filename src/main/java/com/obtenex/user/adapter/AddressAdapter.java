/*
 * Shows the user's saved addresses, one row per string map, with name, the mobile number run
 * through Phone.secureValue, area plus detail, and a default checkbox. The checkbox, delete and
 * edit controls each record their row in nowPosition before acting. The activity that gets the
 * result can then read getNowPosition and getNowList to learn which entry was touched. Setting the
 * default and deleting both show a loading dialog and hand the activity to the Address API.
 * Editing opens AddressEditAty with type 4 and the row's map.
 */
package com.obtenex.user.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.address.AddressEditAty;
import com.obtenex.user.api.Address;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.Phone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	private BaseAty aty;
	private Address address;
	/**
	 * Index of the row most recently acted on; starts at 0 and only the click listeners set in
	 * getView change it.
	 */
	private int nowPosition = 0;
	private List<Map<String, String>> list;

	public AddressAdapter(BaseAty aty) {
		this.aty = aty;
		address = new Address();
	}

	public void notifyDataSetChanged(List<Map<String, String>> data) {
		list = data;
		notifyDataSetChanged();
	}

	public int getNowPosition() {
		return nowPosition;
	}

	public List<Map<String, String>> getNowList() {
		return list;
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
			convertView = LayoutInflater.from(aty).inflate(R.layout.item_address, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(getItem(position).get("name"));
		holder.tv_phone.setText(Phone.secureValue(getItem(position).get("mobile")));
		String area = getItem(position).get("address_area");
		String detail = getItem(position).get("address_detail");
		// A missing area or detail shows as the word null, since Java string concatenation turns
		// null into that text.
		holder.tv_address.setText(area + " " + detail);
		// Only an is_default of exactly "1" starts the box checked; any other value leaves it
		// unchecked, and a missing key throws.
		boolean isDefault = getItem(position).get("is_default").equals("1");
		
		holder.cb_setting.setChecked(isDefault);
		// Listeners are set again on every bind so a recycled row acts on its current position
		// rather than the one it was first built for.
		holder.cb_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map's is_default is not changed here; the rows show the new default only
				// after a fresh list arrives through notifyDataSetChanged(data).
				nowPosition = position;
				aty.showLoadingDialog(LoadingMode.DIALOG);
				address.setDefaultAddress(list.get(position).get("address_id"), aty);
			}
		});
		
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowPosition = position;
				aty.showLoadingDialog(LoadingMode.DIALOG);
				address.deleteAddress(getItem(position).get("address_id"), aty);
			}
		});
		
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowPosition = position;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				// The cast needs the list to hold HashMap instances; any other Map type throws
				// ClassCastException here.
				bundle.putSerializable("item", (HashMap) list.get(position));
				aty.startActivity(AddressEditAty.class, bundle);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_name)			private TextView tv_name;
		@ViewInject(R.id.tv_phone)			private TextView tv_phone;
		@ViewInject(R.id.tv_address)		private TextView tv_address;
		@ViewInject(R.id.tv_delete)		private TextView tv_delete;
		@ViewInject(R.id.tv_edit)			private TextView tv_edit;
		@ViewInject(R.id.cb_setting)		private CheckBox cb_setting;
	}
}
