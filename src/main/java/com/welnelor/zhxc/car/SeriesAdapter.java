/*
 * Adapts a caller-owned list of BrandModel to a grid, showing only each name. getItem returns the
 * BrandModel itself, and the item id is the position. The list is held by reference, so changes
 * made by the caller show once the view redraws.
 */
package com.welnelor.zhxc.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelor.zhxc.R;

import java.util.List;

/**
 * Grid of a brand's series; each cell is a LinearLayout whose first child shows the name.
 */
public class SeriesAdapter extends BaseAdapter {

	private List<BrandModel> list;
	private LayoutInflater inflater;

	public SeriesAdapter(Context context, List<BrandModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is read from the list on every call, so it follows the caller's additions and
		// removals.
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
		if (convertView == null) {
			// A new cell is inflated only when no recycled one is passed in. A reused cell just
			// has its text replaced.
			convertView = inflater.inflate(R.layout.item_gridview_series, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_seriesName)).setText(list.get(position).getName());
		return convertView;
	}
}
