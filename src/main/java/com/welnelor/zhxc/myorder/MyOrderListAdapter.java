/*
 * Turns a caller-owned list of MyOrderModel into order rows. Each row keeps a ViewHolder in its
 * tag, which caches the five TextViews so a reused row skips findViewById. The order number gets a
 * label prefix and the total gets the 元 suffix.
 */
package com.welnelor.zhxc.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelor.zhxc.R;

import java.util.List;

/**
 * Rows of the order list: number, state, service, time and amount of each order.
 */
public class MyOrderListAdapter extends BaseAdapter {

	private List<MyOrderModel> list;
	private LayoutInflater inflater;

	public MyOrderListAdapter(Context context, List<MyOrderModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built only with a new row and stored as its tag, so the pair stays
		// together for the row's lifetime.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_orderlist, parent, false);
			holder = new ViewHolder();
			holder.tv_orderNo = (TextView) convertView.findViewById(R.id.tv_orderNo);
			holder.tv_orderState = (TextView) convertView.findViewById(R.id.tv_orderState);
			holder.tv_washType = (TextView) convertView.findViewById(R.id.tv_washType);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_myOrderMoney = (TextView) convertView.findViewById(R.id.tv_myOrderMoney);
			convertView.setTag(holder);
		} else {
			// The cast holds because every row this adapter inflates uses the same layout and gets
			// a holder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderModel order = list.get(position);
		holder.tv_orderNo.setText("订单号：" + order.getOrder_num());
		holder.tv_orderState.setText(order.getOrder_state_name());
		holder.tv_washType.setText(order.getService());
		holder.tv_date.setText(order.getLasttime());
		// The total is shown as sent, with only the currency character appended.
		holder.tv_myOrderMoney.setText(order.getTotal() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderNo, tv_orderState, tv_washType, tv_date, tv_myOrderMoney;
	}
}
