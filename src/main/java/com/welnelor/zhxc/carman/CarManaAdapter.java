/*
 * Binds a list of CarManModel to rows of the car-management item layout. It numbers the rows from
 * 1 and wires each row's delete text to the registered OnDeleteListioner, passing the row
 * position. The list passed in is kept by reference, so the caller changes that same list and then
 * calls notifyDataSetChanged to redraw. The delete flag is only stored and returned here; getView
 * does not read it.
 */
package com.welnelor.zhxc.carman;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelor.zhxc.R;
import com.welnelor.zhxc.myview.OnDeleteListioner;

import java.util.List;

/**
 * 车辆管理适配器
 */
public class CarManaAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<CarManModel> mlist;

    // 是否删除
    private boolean delete = false;

    // 控件监听事件
    private OnDeleteListioner mOnDeleteListioner;

    public CarManaAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CarManaAdapter(Context context, List<CarManModel> mlist) {
        this.context = context;
        this.mlist = mlist;
        inflater = LayoutInflater.from(context);
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
        Log.e("tag","sdfdsfsd");
        this.mOnDeleteListioner = mOnDeleteListioner;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return mlist.size() != 0 ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The row views and their holder are made only when there is no recycled view to
            // reuse; a reused view brings its holder back through its tag.
            convertView = inflater.inflate(R.layout.item_lv_car_management, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_carBrand = (TextView) convertView.findViewById(R.id.tv_carBrand);
            holder.tv_carColor = (TextView) convertView.findViewById(R.id.tv_carColor);
            holder.tv_carModel = (TextView) convertView.findViewById(R.id.tv_carModel);
            holder.tv_carLicense = (TextView) convertView.findViewById(R.id.tv_carLicense);
            holder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);

            // The font is loaded only for newly inflated rows and set only on the number view;
            // recycled rows keep it.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/huawenxingkai.ttf");
            holder.tv_num.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is made on every bind so it captures this call's position; a recycled view
        // would otherwise report the row it showed before.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDeleteListioner != null) {
                    mOnDeleteListioner.onDelete(position);
                }
            }
        };
        holder.delete_action.setOnClickListener(mOnClickListener);

        // Position 0 shows "1", position 4 shows "5".
        holder.tv_num.setText(position + 1 + "");
        CarManModel carManModel = mlist.get(position);
        holder.tv_carColor.setText(carManModel.getColor_name());
        holder.tv_carBrand.setText(carManModel.getBrand());
        holder.tv_carLicense.setText(carManModel.getCar_num());
        holder.tv_carModel.setText(carManModel.getSeries());
        return convertView;
    }

    /**
     * Caches the six child views of one row so getView does not search for them again on reuse.
     */
    class ViewHolder {
        TextView tv_num, tv_carBrand, tv_carModel, tv_carColor, tv_carLicense, delete_action;

    }

}
