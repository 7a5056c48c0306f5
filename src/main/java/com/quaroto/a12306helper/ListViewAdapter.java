/*
 * Adapts a list of per-station stop maps to a ListView, one row per stop showing station name,
 * arrival, departure and stopover time. getCount and getView read the same list, which update
 * swaps out before refreshing.
 */
package com.quaroto.a12306helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {


    private Context context;
    private List<Map> mMapList;

    public ListViewAdapter(Context context, List<Map> mList) {
        this.context = context;
        this.mMapList = mList;


    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }
    /**
     * Replaces the reference rather than copying it, so later changes to the passed list show on
     * the next refresh.
     */
    public void update(List<Map> list) {
        mMapList =list;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // A new row is inflated on every call, and convertView is never reused.
         final View view = LayoutInflater.from(context).inflate(R.layout.listview_item_content, null);
        TextView station_name = view.findViewById(R.id.listView_item_station_name);
        TextView arrive_time = view.findViewById(R.id.listView_item_arrive_time);
        TextView start_time = view.findViewById(R.id.listView_item_start_time);
        TextView stopover_time = view.findViewById(R.id.listView_item_stopover_time);
        // Each value must be a String or the casts throw.
        Map<String, Object> mMap = mMapList.get(position);
        station_name.setText((String) mMap.get(Database.EVERY_STATION_STATION_NAME));
        arrive_time.setText((String) mMap.get(Database.EVERY_STATION_ARRIVE_TIME));
        start_time.setText((String) mMap.get(Database.EVERY_STATION_START_TIME));
        stopover_time.setText((String) mMap.get(Database.EVERY_STATION_STOPOVER_TIME));

        return view;
    }


}
