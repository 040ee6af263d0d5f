/*
 * Lists sites found by a search, one row per Site, with the site's name and its address. Recycled
 * rows keep their two TextViews in a ListItemView tag, and both texts are set on every bind. The
 * list is kept by reference.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.belvonix.bike.entity.Site;

import java.util.List;

public class SearchSiteAdapater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Site> listsite;

	public SearchSiteAdapater(Context context, List<Site> listsite) {
		this.listsite = listsite;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listsite.size();
	}

	@Override
	public Object getItem(int position) {
		return listsite.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A row is inflated only when no recycled view is passed in.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_listsite_item, null);
			listItemView = new ListItemView();
			listItemView.sitename = (TextView) convertView.findViewById(R.id.sitename_tv);
			listItemView.sitedis = (TextView) convertView.findViewById(R.id.sitedis_tv);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.sitename.setText(listsite.get(position).getName());
		// The view named sitedis_tv is given the address, not a distance; no distance is computed
		// here.
		listItemView.sitedis.setText(listsite.get(position).getAddress());
		
		return convertView;
	}

	class ListItemView {
		TextView sitename;
		TextView sitedis;
	}

}
