/*
 * Lists type choices for a selection screen, one row per string map, showing each entry's
 * f_type_name. The caller sets the data by reference through notifyDataSetChanged(data). getView
 * reuses rows through a ViewHolder that ViewUtils fills from its annotations and that is kept in
 * the row's tag.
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

public class AdviceTypeAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private BaseAty aty;

	public AdviceTypeAdapter(BaseAty aty) {
		this.aty = aty;
	}

	/**
	 * Keeps the caller's list by reference and redraws; getItem reads straight from it, so
	 * positions match the caller's indices.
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
			convertView = LayoutInflater.from(aty).inflate(R.layout.item_advice_type, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the name is bound; iv_state is injected but never changed here, so it keeps
		// whatever the layout gives it.
		holder.tv_name.setText(getItem(position).get("f_type_name"));

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_state)
		private ImageView iv_state;
		
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
	}
}
