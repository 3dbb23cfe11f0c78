/*
 * Shows a fixed six-row menu from two parallel arrays, where index i holds both a name and its
 * icon. getItem returns the name and the item id is the position. Rows are inflated once and then
 * reused.
 */
package com.welnelor.zhxc.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.zhxc.R;

/**
 * The side menu's six rows, in the order MenuFragment's click handler expects. Each row is a
 * LinearLayout with an icon and a name.
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * names and icons must keep the same length and order, since getView reads both at the same
	 * index.
	 */
	private String[] names = { "充值", "车辆管理", "地址", "优惠券", "我的订单", "设置" };
	private int[] icons = { R.drawable.menu_01, R.drawable.menu_02, R.drawable.menu_03,
			R.drawable.menu_04, R.drawable.menu_05, R.drawable.icon_setting };
	private LayoutInflater inflater;

	public MenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from names, so icons needs at least as many entries or getView fails.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only inflated when no recycled row is given. A reused row gets its icon and text
			// replaced.
			convertView = inflater.inflate(R.layout.item_listview_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_menuName)).setText(names[position]);
		return convertView;
	}
}
