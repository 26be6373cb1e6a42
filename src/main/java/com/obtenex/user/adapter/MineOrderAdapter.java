/*
 * Builds the order-list rows. Each row shows the order number, total price and a status that comes
 * from the numeric "status" field, plus a nested list of the order's goods. showOrderState sets
 * the labels and visibility of four action buttons. Each button's click listener then chooses its
 * action from its current label text, so labels and actions have to stay in step. orderType, set
 * together with the list, picks which API object (Order, Spike or Group) receives cancel,
 * confirm-receipt, delete and cancel-after-sale requests. The fragment serves as the context, as
 * the launcher for detail, pay, comment and after-sale screens, and as the request callback.
 */
package com.obtenex.user.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obtenex.user.R;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.order.AfterSaleTypeAty;
import com.obtenex.user.order.CommentAty;
import com.obtenex.user.order.OrderDetailAty;
import com.obtenex.user.order.OrderPayAty;
import com.obtenex.user.utils.Tel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineOrderAdapter extends BaseAdapter {
	/**
	 * Provides the Context, starts the activities and is passed to every API request as its
	 * callback.
	 */
	private BaseFgt fgt;
	private List<Map<String, String>> list;
	/**
	 * 0 routes requests to order, 2 to spike and 3 to group. Any other value makes the switch
	 * statements issue no request.
	 */
	private int orderType;
	/**
	 * One instance of each API type is created in the constructor and shared by every row's
	 * listeners.
	 */
	private Order order;
	private Spike spike;
	private Group group;

	public MineOrderAdapter(BaseFgt fgt) {
		super();
		this.fgt = fgt;
		this.order = new Order();
		this.spike = new Spike();
		this.group = new Group();
	}

	/**
	 * Sets the list and orderType together. The listeners read the orderType field when clicked,
	 * not when bound, so a later call changes the target of listeners that already exist.
	 */
	public void notifyDataSetChanged(List<Map<String, String>> list, int orderType) {
		this.list = list;
		this.orderType = orderType;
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
			convertView = LayoutInflater.from(fgt.getActivity()).inflate(R.layout.item_mine_order, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final for the listeners. The row-click listener instead re-reads
		// getItem(position) at click time.
		final String order_id = getItem(position).get("order_id");
		holder.tv_order_sn.setText("订单号:" + getItem(position).get("order_sn"));
		
		String order_state = getItem(position).get("status");
		// Integer.parseInt throws NumberFormatException if the formatted status is not a plain
		// integer.
		int state = Integer.parseInt(com.obtenex.user.utils.Number.format(order_state));
		// Must run before any click can happen, because every button listener below decides what
		// to do from the label set here.
		showOrderState(holder, state);
		
		holder.tv_sum_price.setText("¥ " + getItem(position).get("order_price"));
		
		// goods_msg is parsed on every bind, and a fresh inner adapter is attached, so a recycled
		// row never shows the previous order's goods.
		final List<Map<String, String>> goodList = JsonParser.parseJSONArray(getItem(position).get("goods_msg"));
		final MineOrderGoodAdapter adapter = new MineOrderGoodAdapter(fgt);
		holder.mlv_content.setAdapter(adapter);
		adapter.notifyDataSetChanged(goodList);
		
		// All listeners are reassigned on every bind, so a recycled row never keeps handlers for
		// an earlier position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("order_type", orderType);
				bundle.putString("order_id", getItem(position).get("order_id"));
				fgt.startActivity(OrderDetailAty.class, bundle);
			}
		});
		
		// In states 2, 3 and 6 the label "申请售后" opens the after-sale type screen. In states 4 and
		// 5 the label "取消售后" shows the loading dialog and sends a cancel request through the API
		// chosen by orderType.
		holder.tv_stroke_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				if(text.equals("申请售后")){
					Bundle bundle = new Bundle();
					bundle.putInt("order_type", orderType);
					// The cast requires the parser to produce HashMap items; any other Map type
					// throws ClassCastException.
					bundle.putSerializable("data", (HashMap<String, String>) getItem(position));
					fgt.startActivity(AfterSaleTypeAty.class, bundle);
				}
				if(text.equals("取消售后")){
					fgt.showLoadingDialog(LoadingMode.DIALOG);
					switch (orderType) {
					case 0:
						order.cancelAfterSale(order_id, fgt);
						break;
					case 2:
						spike.cancelAfterSale(order_id, fgt);
						break;
					case 3:
						group.cancelAfterSale(order_id, fgt);
						break;
					}
				}
			}
		});
		
		// Serves three labels: pay (state 0), confirm receipt (state 3) and comment (state 6).
		holder.tv_solid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				// 待付款
				if(text.equals("立即支付")){
					Bundle bundle = new Bundle();
					bundle.putInt("order_type", orderType);
					bundle.putSerializable("order_id", order_id);
					fgt.startActivity(OrderPayAty.class, bundle);
				}
				// 待收货
				if(text.equals("确认收货")){
					// No request is sent until the user confirms; cancel only dismisses the
					// dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(fgt.getContext());
					builder.msg("是否确认收货？");
					builder.cancel("否");
					builder.confirm("是");
					builder.translucent(true);
					builder.listener(new AlertDialog.OnAlertDialogListener() {
						@Override
						public void onAlertDialogCancel(Dialog dialog) {
							dialog.dismiss();
						}
						@Override
						public void onAlertDialogConfirm(Dialog dialog) {
							dialog.dismiss();
							
							fgt.showLoadingDialog(LoadingMode.DIALOG);
							switch (orderType) {
							case 0:
								order.commitOrder(order_id, fgt);
								break;
							case 2:
								spike.commitOrder(order_id, fgt);
								break;
							case 3:
								group.commitOrder(order_id, fgt);
								break;
							}
						}
					});
					builder.build().show();
				}
				// 待评价
				if(text.equals("去评价")){
					Bundle bundle = new Bundle();
					bundle.putInt("order_type", orderType);
					bundle.putString("order_id", order_id);
					// Assumes the order has at least one good. An empty goods_msg array makes
					// get(0) throw IndexOutOfBoundsException.
					bundle.putString("goods_logo", goodList.get(0).get("goods_logo"));
					fgt.startActivity(CommentAty.class, bundle);
				}
			}
		});
		
		// Serves "取消订单" in states 0 and 1, and "联系TA" in states 2 to 6 and 9.
		holder.tv_stroke_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				// 待付款、待接单
				if(text.equals("取消订单")){
					AlertDialog.Builder builder = new AlertDialog.Builder(fgt.getContext());
					builder.msg("是否要取消订单？");
					builder.cancel("否");
					builder.confirm("是");
					builder.translucent(true);
					builder.listener(new AlertDialog.OnAlertDialogListener() {
						@Override
						public void onAlertDialogCancel(Dialog dialog) {
							dialog.dismiss();
						}
						@Override
						public void onAlertDialogConfirm(Dialog dialog) {
							dialog.dismiss();
							
							fgt.showLoadingDialog(LoadingMode.DIALOG);
							switch (orderType) {
							case 0:
								order.cancelOrder(order_id, fgt);
								break;
							case 2:
								spike.cancelOrder(order_id, fgt);
								break;
							case 3:
								group.cancelOrder(order_id, fgt);
								break;
							}
						}
					});
					builder.build().show();
				}
				if(text.equals("联系TA")){
					// Dials the phone number stored in the row's web_site_tel field.
					Tel.dial(fgt.getContext(), getItem(position).get("web_site_tel"), true);
				}
			}
		});
		
		// Only states 7, 8 and 9 show this button, and each of them labels it "删除订单", which asks
		// for confirmation before sending a delete request.
		holder.tv_stroke_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString();
				if(text.equals("删除订单")){
					AlertDialog.Builder builder = new AlertDialog.Builder(fgt.getContext());
					builder.msg("是否要删除订单？");
					builder.cancel("否");
					builder.confirm("是");
					builder.translucent(true);
					builder.listener(new AlertDialog.OnAlertDialogListener() {
						@Override
						public void onAlertDialogCancel(Dialog dialog) {
							dialog.dismiss();
						}
						@Override
						public void onAlertDialogConfirm(Dialog dialog) {
							dialog.dismiss();
							
							fgt.showLoadingDialog(LoadingMode.DIALOG);
							switch (orderType) {
							case 0:
								order.deleteOrder(order_id, fgt);
								break;
							case 2:
								spike.deleteOrder(order_id, fgt);
								break;
							case 3:
								group.deleteOrder(order_id, fgt);
								break;
							}
						}
					});
					builder.build().show();
				}
			}
		});
		
		return convertView;
	}

	/**
	 * 展示状态
	 * @param state
	 */
	private void showOrderState(ViewHolder holder, int state){
		// 待付款
		if(state == 0){
			// Every branch sets the visibility of all five views, so a recycled row does not keep
			// another state's buttons. Text is set only on views that end up visible. A state
			// outside 0–9 matches no branch and leaves the row as it was last drawn.
			holder.tv_order_state.setText("待付款");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.GONE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.VISIBLE);
			holder.tv_stroke_right.setText("取消订单");
			holder.tv_solid.setText("立即支付");
		}
		// 待接单
		if(state == 1){
			holder.tv_order_state.setText("待接单");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.GONE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_stroke_right.setText("取消订单");
		}
		// 待发货
		if(state == 2){
			holder.tv_order_state.setText("待发货");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.VISIBLE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_stroke_left.setText("申请售后");
			holder.tv_stroke_right.setText("联系TA");
		}
		// 待收货
		if(state == 3){
			holder.tv_order_state.setText("待收货");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.VISIBLE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.VISIBLE);
			holder.tv_stroke_left.setText("申请售后");
			holder.tv_stroke_right.setText("联系TA");
			holder.tv_solid.setText("确认收货");
		}
		// 售后中，审核中
		if(state == 4){
			// States 4 and 5 differ only in this title. Both show "审核中" and offer the
			// cancel-after-sale and contact buttons.
			holder.tv_order_state.setText("申请售后中-退款退货");
			holder.tv_audit_state.setVisibility(View.VISIBLE);
			holder.tv_stroke_left.setVisibility(View.VISIBLE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_audit_state.setText("审核中");
			holder.tv_stroke_left.setText("取消售后");
			holder.tv_stroke_right.setText("联系TA");
		}
		// 售后中，审核中
		if(state == 5){
			holder.tv_order_state.setText("申请售后中-仅退款");
			holder.tv_audit_state.setVisibility(View.VISIBLE);
			holder.tv_stroke_left.setVisibility(View.VISIBLE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_audit_state.setText("审核中");
			holder.tv_stroke_left.setText("取消售后");
			holder.tv_stroke_right.setText("联系TA");
		}
		// 待评价
		if(state == 6){
			holder.tv_order_state.setText("待评价");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.VISIBLE);
			holder.tv_stroke_gray.setVisibility(View.GONE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.VISIBLE);
			holder.tv_stroke_left.setText("申请售后");
			holder.tv_stroke_right.setText("联系TA");
			holder.tv_solid.setText("去评价");
		}
		// 已完成
		if(state == 7){
			holder.tv_order_state.setText("已完成");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.GONE);
			holder.tv_stroke_gray.setVisibility(View.VISIBLE);
			holder.tv_stroke_right.setVisibility(View.GONE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_stroke_gray.setText("删除订单");
		}
		// 已取消
		if(state == 8){
			holder.tv_order_state.setText("已取消");
			holder.tv_audit_state.setVisibility(View.INVISIBLE);
			holder.tv_stroke_left.setVisibility(View.GONE);
			holder.tv_stroke_gray.setVisibility(View.VISIBLE);
			holder.tv_stroke_right.setVisibility(View.GONE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_stroke_gray.setText("删除订单");
		}
		// 售后完成
		if(state == 9){
			holder.tv_order_state.setText("售后完成");
			// State 9 reuses the audit label with different text and shows both the delete and
			// contact buttons.
			holder.tv_audit_state.setVisibility(View.VISIBLE);
			holder.tv_stroke_left.setVisibility(View.GONE);
			holder.tv_stroke_gray.setVisibility(View.VISIBLE);
			holder.tv_stroke_right.setVisibility(View.VISIBLE);
			holder.tv_solid.setVisibility(View.GONE);
			holder.tv_audit_state.setText("申请成功");
			holder.tv_stroke_gray.setText("删除订单");
			holder.tv_stroke_right.setText("联系TA");
		}
	}
	
	private class ViewHolder {
		@ViewInject(R.id.tv_order_sn)
		private TextView tv_order_sn;
		@ViewInject(R.id.tv_sum_price)
		private TextView tv_sum_price;
		@ViewInject(R.id.tv_audit_state)
		private TextView tv_audit_state;
		@ViewInject(R.id.tv_order_state)
		private TextView tv_order_state;
		@ViewInject(R.id.tv_stroke_left)
		private TextView tv_stroke_left;
		@ViewInject(R.id.tv_stroke_gray)
		private TextView tv_stroke_gray;
		@ViewInject(R.id.tv_stroke_right)
		private TextView tv_stroke_right;
		@ViewInject(R.id.tv_solid)
		private TextView tv_solid;
		@ViewInject(R.id.mlv_content)
		private MeasureListView mlv_content;
	}
}
