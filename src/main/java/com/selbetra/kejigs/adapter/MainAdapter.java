/*
 * Feeds the home grid from a list of HomeDataModel.ListBean, inflating layout_main_item cells and
 * filling each with the item's icon URL and title. The list is held by reference, not copied, so
 * changes made to it appear once the grid is told the data changed.
 */
package com.selbetra.kejigs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.bean.HomeDataModel;
import com.selbetra.kejigs.widget.CircleSmartImageView;

import java.util.List;

/**
 * Home grid: one icon and title cell per list item. A null list shows nothing.
 */
public class MainAdapter extends BaseAdapter {

    private List<HomeDataModel.ListBean> mList;

    public MainAdapter(List<HomeDataModel.ListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, and with a count of zero the grid never asks for an item
        // or a view.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; the child views are looked up again each time
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_main_item, parent, false);
        }
        CircleSmartImageView icon = convertView.findViewById(R.id.item_icon);
        TextView title = convertView.findViewById(R.id.item_title);

        HomeDataModel.ListBean item = mList.get(position);
        icon.setImageUrl(item.getIcon());
        title.setText(item.getTitle());
        return convertView;
    }
}
