/*
 * Lists bike sites with name, address, number, rentable and returnable counts, distance from
 * MapActivity.mLocation, and three icon-font buttons per row. The favourite state goes through one
 * FavouriteController made in the constructor: refreshsite sets the icon for a site number, and
 * addOrRemoveFavSite flips it. The rent button starts RentBikeActivity with the site. The guide
 * button sets SitesActivity.RESULTCODE_GUIDE with the site as the result and hands the hosting
 * activity to ActivityController.removeActivity, so the context must be an Activity.
 */
package com.belvonix.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.activity.MapActivity;
import com.belvonix.bike.activity.RentBikeActivity;
import com.belvonix.bike.activity.SitesActivity;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.control.FavouriteController;
import com.belvonix.bike.entity.Site;

import java.util.List;

public class SiteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<Site> list;
	FavouriteController favouriteController;
	/**
	 * The holder is a field, so after each bind it points at the holder of the row bound last. The
	 * click listeners capture position and list, not this field.
	 */
	ListItemView listItemView;

	public SiteAdapter(Context context, List<Site> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		favouriteController = new FavouriteController(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty and getItem returns null, so no row is asked for.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The font is loaded from assets on each bind and set on the bike, favourite and guide
		// icon views.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"ux/iconfont.ttf");
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.site_list_item, null);
			listItemView = new ListItemView();
			
			listItemView.bikeicon_tv= (TextView) convertView
					.findViewById(R.id.bikeicon_tv);
			listItemView.sitecollect_tv = (TextView) convertView
					.findViewById(R.id.sitecollect_tv);
			listItemView.guide_tv = (TextView) convertView
					.findViewById(R.id.guide_tv);
			listItemView.siteitem_ll = (LinearLayout) convertView
					.findViewById(R.id.siteitem_ll);
			listItemView.sitename_tv = (TextView) convertView
					.findViewById(R.id.sitename_tv);
			listItemView.siteaddress_tv = (TextView) convertView
					.findViewById(R.id.siteaddress_tv);
			listItemView.siteno_tv = (TextView) convertView
					.findViewById(R.id.siteno_tv);
			listItemView.bikenum_tv = (TextView) convertView
					.findViewById(R.id.bikenum_tv);
			listItemView.parknum_tv = (TextView) convertView
					.findViewById(R.id.parknum_tv);
			listItemView.distance_tv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			listItemView.gorent = (TextView) convertView
					.findViewById(R.id.gorent_tv);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.bikeicon_tv.setTypeface(iconfont);
		listItemView.sitecollect_tv.setTypeface(iconfont);
		// Refreshing on each bind keeps a recycled row's favourite icon in step with the current
		// site's number.
		favouriteController.refreshsite(listItemView.sitecollect_tv, list.get(position).getNumber());
		listItemView.guide_tv.setTypeface(iconfont);

		// 设置数据

		Site site = list.get(position);
		double distance = DistanceUtil.getDistance(MapActivity.mLocation,
				new LatLng(site.getLat(), site.getLon()));// 输出的distance的单位是米
		String distancestr = "";
		// Same rounding as the favourites list: 2400 m shows as 2 kilometres, and 800.6 m as 801
		// metres.
		if (distance > 1000) {
			distancestr = Math.round((distance / 1000)) + "公里";
		} else {
			distancestr = Math.round(distance) + "米";
		}

		listItemView.sitename_tv.setText(site.getName());
		listItemView.siteaddress_tv.setText(site.getAddress());
		listItemView.siteno_tv.setText(String.valueOf(site.getNumber()));
		listItemView.bikenum_tv.setText(String.valueOf(site.getRentcount()));
		listItemView.parknum_tv.setText(String.valueOf(site.getRestorecount()));
		listItemView.distance_tv.setText(distancestr);

		// Every row except the first gets a 30 px top margin; a view reused at position 0 gets
		// the layout's margins back.
		if (position > 0) {
			// The params are rebuilt as RelativeLayout params, so this relies on siteitem_ll
			// sitting in a RelativeLayout.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					listItemView.siteitem_ll.getLayoutParams());
			lp.setMargins(0, 30, 0, 0);
			listItemView.siteitem_ll.setLayoutParams(lp);
		} else {
			listItemView.siteitem_ll.setLayoutParams(new RelativeLayout.LayoutParams(
					listItemView.siteitem_ll.getLayoutParams()));
		}

		// A new listener is set on each bind and captures the final position, replacing the one
		// left by the row's earlier use.
		listItemView.gorent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到租车页面
				Intent intent = new Intent(context, RentBikeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("site", list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		listItemView.sitecollect_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView collect_tv=(TextView)v;
				// The toggle is followed by a refresh of the clicked view itself, so the icon
				// changes at once without rebinding the list.
				favouriteController.addOrRemoveFavSite(list.get(position));
				favouriteController.refreshsite(collect_tv, list.get(position).getNumber());
			}
		});

		listItemView.guide_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 带上站点返回地图页面导航
				Intent intent = new Intent();
				intent.setClass(context, MapActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("site", list.get(position));
				intent.putExtras(bd);
				((Activity) context)
						.setResult(SitesActivity.RESULTCODE_GUIDE, intent);
				// setResult comes before the activity is handed over for removal, since a result
				// set after an activity finishes is not delivered.
				ActivityController.removeActivity(((Activity) context));
			}
		});

		return convertView;
	}

	class ListItemView {
		LinearLayout siteitem_ll;
		TextView bikeicon_tv;
		TextView sitecollect_tv;
		TextView guide_tv;
		TextView sitename_tv;
		TextView siteaddress_tv;
		TextView siteno_tv;
		TextView bikenum_tv;
		TextView parknum_tv;
		TextView distance_tv;

		TextView gorent;
	}

}
