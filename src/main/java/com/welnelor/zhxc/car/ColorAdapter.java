package com.welnelor.zhxc.car;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelor.zhxc.R;

/**
 * The eight body colours, in CarInforActivity's order. Each cell is a LinearLayout holding a
 * RelativeLayout of swatch, name and check mark (third child, hidden until chosen).
 */
public class ColorAdapter extends BaseAdapter {

	private String[] colorName = { "黑色", "咖啡色", "白色", "灰色", "红色", "绿色", "黄色", "蓝色" };
	private String[] color = { "#FF000000", "#FF996533", "#ffffff", "#FFA0A0A0",
			"#FFFE0000", "#FF009A44", "#FFFFFF01", "#FF005983" };
	private LayoutInflater inflater;

	public ColorAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return color.length;
	}

	@Override
	public Object getItem(int position) {
		return colorName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_color, parent, false);
		}
		// A grey edge keeps the white swatch visible on the white page.
		GradientDrawable swatch = new GradientDrawable();
		swatch.setColor(Color.parseColor(color[position]));
		swatch.setStroke(2, Color.GRAY);
		convertView.findViewById(R.id.tv_color).setBackgroundDrawable(swatch);
		((TextView) convertView.findViewById(R.id.tv_colorName)).setText(colorName[position]);
		return convertView;
	}
}
