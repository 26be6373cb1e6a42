/*
 * Shows a single-choice list of banks, each row a string map with bank_name, bank_icon and an
 * isCheck flag. Tapping a row's name clears isCheck on every entry, sets it to "1" on the tapped
 * one, passes that map to the OnBankCheckListener and redraws. After any tap, exactly one row
 * shows its mark. The flag is stored in the maps themselves, so the caller's list carries the
 * selection too.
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
import com.obtenex.user.listener.OnBankCheckListener;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class BankAdapter extends BaseAdapter {
	private BaseAty aty;
	private OnBankCheckListener listener;
	private List<Map<String, String>> list;

	public BankAdapter(BaseAty aty, OnBankCheckListener listener) {
		this.aty = aty;
		this.listener = listener;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aty).inflate(R.layout.item_bank, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(getItem(position).get("bank_name"));
		ImageLoader.show(getItem(position).get("bank_icon"), holder.iv_ico);
		
		// Every map needs an isCheck value before the first draw; a missing key yields null and
		// throws here.
		boolean isCheck = getItem(position).get("isCheck").equals("1");
		// INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
		// is checked.
		holder.iv_state.setVisibility(isCheck ? View.VISIBLE : View.INVISIBLE);

		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All entries are cleared first so the newly tapped one is the only entry marked.
				for (int i = 0; i < getCount(); ++i) {
					list.get(i).put("isCheck", "0");
				}
				
				list.get(position).put("isCheck", "1");
				
				// The listener runs before the redraw and receives the same map object that now
				// holds isCheck "1".
				if (listener != null) listener.onBankCheck(getItem(position));
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_ico)		private ImageView iv_ico;
		@ViewInject(R.id.tv_name)		private TextView tv_name;
		@ViewInject(R.id.iv_state)	private ImageView iv_state;
	}
}
