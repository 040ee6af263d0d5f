/*
 * Fills a list of favourite sites, one row per Site, with the site's name, its number and its
 * straight-line distance from MapActivity.mLocation. getView inflates a row only when no recycled
 * view is passed in. It keeps the row's three TextViews in a ListItemView stored as the view tag,
 * then writes fresh values on every call. The list is kept by reference, so later changes to it
 * show once the owner calls notifyDataSetChanged.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.activity.MapActivity;
import com.belvonix.bike.entity.Site;

import java.util.List;

public class FavouriteAdataper extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Site> list;

	public FavouriteAdataper(Context context, List<Site> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A null convertView means a new row; otherwise the holder saved in the tag is reused,
		// which avoids findViewById on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favourite_list_item, null);
			listItemView = new ListItemView();
			listItemView.sitename = (TextView) convertView
					.findViewById(R.id.favname_tv);
			listItemView.sitenum = (TextView) convertView
					.findViewById(R.id.favnum_tv);
			listItemView.distance = (TextView) convertView
					.findViewById(R.id.favdis_tv);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		double distance = DistanceUtil.getDistance(MapActivity.mLocation,
				new LatLng(list.get(position).getLat(), list.get(position)
						.getLon()));// 输出的distance的单位是米
		String distancestr = "";
		// Above 1000 m the distance is shown in whole kilometres: 1499 m rounds to 1 and 1500 m to
		// 2. Exactly 1000 m stays in metres.
		if (distance > 1000) {
			distancestr = Math.round((distance / 1000)) + "公里";
		} else {
			distancestr = Math.round(distance) + "米";
		}
		// 设置Item的内容
		listItemView.sitename.setText(list.get(position).getName());

		listItemView.sitenum.setText(String.valueOf(list.get(position)
				.getNumber()));
		listItemView.distance.setText(distancestr);
		return convertView;
	}

	class ListItemView {
		TextView sitename;
		TextView sitenum;
		TextView distance;
	}

}
