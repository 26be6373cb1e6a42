/*
 * Lists the user's bound bank cards, each row a string map with bank_name, bank_num and bank_id,
 * shown over a background taken in turn from four images. A long press on the row and a tap on its
 * delete text open the same confirm dialog. Confirming shows a loading dialog and asks Wallet to
 * delete the card by bank_id, with the activity as the target for the result. The list itself is
 * not changed here, so the row stays until a new list arrives through notifyDataSetChanged(data).
 */
package com.obtenex.user.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.Card;

import java.util.List;
import java.util.Map;

public class BankCardMgrAdapter extends BaseAdapter {
	/**
	 * Backgrounds cycled by row position; adding an image here lengthens the cycle with no other
	 * change needed.
	 */
	private int[] bgs = new int[] {R.mipmap.ic_bank_card_bg_01, R.mipmap.ic_bank_card_bg_02, R.mipmap.ic_bank_card_bg_03, R.mipmap.ic_bank_card_bg_04};
	private BaseAty aty;
	private Wallet wallet;
	private List<Map<String, String>> list;

	public BankCardMgrAdapter(BaseAty aty) {
		this.aty = aty;
		wallet = new Wallet();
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
			convertView = LayoutInflater.from(aty).inflate(R.layout.item_bank_card_mgr, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String bankName = getItem(position).get("bank_name");
		String cardId = getItem(position).get("bank_num");

		holder.tv_bank_name.setText(bankName);
		holder.tv_card_id.setText(Card.secureValue(cardId));
		// Rows take backgrounds in turn: position 5 uses 5 % 4 = 1, the second image.
		holder.rl_bg.setBackgroundResource(bgs[position % bgs.length]);
		
		// A long press or a tap on 解绑 asks for confirmation before the card is unbound.
		final View.OnLongClickListener unbind = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(aty);
				builder.msg("是否确定取消绑定银行卡？");
				builder.translucent(true);
				builder.confirm("确定");
				builder.cancel("取消");
				builder.listener(new AlertDialog.OnAlertDialogListener() {
					@Override
					public void onAlertDialogConfirm(Dialog dialog) {
						dialog.dismiss();
						aty.showLoadingDialog(LoadingMode.DIALOG);
						// The final position captured at bind time picks the card; listeners are
						// set again on each bind, so a recycled row deletes its current card.
						wallet.deleteBank(getItem(position).get("bank_id"), aty);
					}

					@Override
					public void onAlertDialogCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
				builder.build().show();
				// Returning false leaves the long press unconsumed, so the framework treats it as
				// not handled.
				return false;
			}
		};
		convertView.setOnLongClickListener(unbind);
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the long-press handler so both gestures share one dialog and one delete
				// path; its return value is ignored.
				unbind.onLongClick(v);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.rl_bg)					private RelativeLayout rl_bg;
		@ViewInject(R.id.tv_bank_name)		private TextView tv_bank_name;
		@ViewInject(R.id.tv_card_id)			private TextView tv_card_id;
		@ViewInject(R.id.tv_delete)			private TextView tv_delete;
	}
}
