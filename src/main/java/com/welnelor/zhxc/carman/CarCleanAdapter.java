package com.welnelor.zhxc.carman;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnelor.zhxc.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cars to wash. A row is a LinearLayout: the car's name at child 0, its CheckBox at child 1. The
 * screens toggle the box on a row click and keep the state in checked, by position; the first car
 * starts checked (green), as their starting total counts it.
 */
public class CarCleanAdapter extends BaseAdapter {

	/** Positions of the checked cars, whether or not their rows are laid out. */
	public final Set<Integer> checked = new HashSet<Integer>(Collections.singleton(0));

	private List<CarManModel> list;
	private LayoutInflater inflater;

	public CarCleanAdapter(Context context, List<CarManModel> list) {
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
		// A row is reused for other cars as the list scrolls, so each draw sets its car's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_carman, parent, false);
		}
		TextView tv_car = (TextView) convertView.findViewById(R.id.tv_car);
		boolean on = checked.contains(position);
		((CheckBox) convertView.findViewById(R.id.cb_car)).setChecked(on);
		tv_car.setTextColor(Color.parseColor(on ? "#7bc242" : "#000000"));
		CarManModel car = list.get(position);
		tv_car.setText(car.getBrand() + car.getSeries() + "  " + car.getCar_num());
		return convertView;
	}
}
