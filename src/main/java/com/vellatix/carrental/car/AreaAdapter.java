package com.vellatix.carrental.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellatix.carrental.R;

/**
 * 省、市、区列表的Adapter，每行显示一个名称（R.id.tv_name）。
 */
public class AreaAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] mAreas;

    /**
     * areas may be null (city.json could not be read); the list is then empty.
     */
    public AreaAdapter(Context context, String[] areas) {
        mInflater = LayoutInflater.from(context);
        mAreas = areas;
    }

    @Override
    public int getCount() {
        return mAreas == null ? 0 : mAreas.length;
    }

    @Override
    public String getItem(int position) {
        return mAreas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_area, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(mAreas[position]);
        return convertView;
    }
}
