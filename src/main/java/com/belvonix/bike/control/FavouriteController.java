/*
 * Stores favourite bike sites in a local xUtils database named "favsite", keyed by site number,
 * and shows them on the map screen. addOrRemoveFavSite toggles one site and caps the table at ten
 * entries, while isFav and refreshsite drive the collect label. refresh loads the whole table into
 * favsites and binds a list to it; the itemclick listener later reads that same favsites by
 * position and moves the hosting MapActivity to the chosen site. Database errors are printed and
 * swallowed, so callers see false or null instead of an exception.
 */
package com.belvonix.bike.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belvonix.bike.R;
import com.belvonix.bike.activity.MapActivity;
import com.belvonix.bike.adapter.FavouriteAdataper;
import com.belvonix.bike.entity.Site;

import java.util.List;

public class FavouriteController {
	private Context context;
	private DbUtils db;
	/**
	 * Snapshot of the table taken by refresh; list positions in itemclick index into it, so it
	 * must match the adapter's data.
	 */
	private List<Site> favsites;

	public FavouriteController(Context context) {
		this.context = context;
		this.db = DbUtils.create(context, "favsite");
	}

	public void addOrRemoveFavSite(Site site) {
		try {
			// A site already present is removed; otherwise it is added only if fewer than ten are
			// stored, e.g. with ten saved a new site just shows the limit toast.
			if (db.findById(Site.class, site.getNumber()) != null) {
				db.delete(site);
				Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
			} else {

				// A null result is treated as an empty table, so the first favourite is saved
				// without the size check.
				if (db.findAll(Site.class) == null) {
					db.save(site);
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					if (db.findAll(Site.class).size() >= 10) {
						Toast.makeText(context, "收藏站点已达到上限", Toast.LENGTH_SHORT)
								.show();
					} else {
						db.save(site);
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 是否已收藏
	public boolean isFav(int number) {
		// Returns false both when the number is absent and when the lookup throws.
		Boolean isfav = false;
		try {
			if (db.findById(Site.class, number) != null) {
				isfav = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isfav;
	}

	// 获取收藏的站点
	public List<Site> getAll() {
		// Can return null, either from findAll or after a DbException; refresh guards against
		// this.
		List<Site> sites = null;
		try {
			sites = db.findAll(Site.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return sites;
	}

	// 获取一个收藏站点
	public Site getFavSite(int number) {
		Site site = null;
		try {
			if (db.findById(Site.class, number) != null) {
				site = db.findById(Site.class, number);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return site;
	}

	// 刷新收藏列表
	public void refresh(ListView colled) {
		favsites = this.getAll();
		// On null the list keeps whatever adapter and listener it already had.
		if (favsites != null) {
			BaseAdapter adapter = new FavouriteAdataper(context, favsites);
			colled.setDividerHeight(0);
			colled.setAdapter(adapter);
			colled.setOnItemClickListener(new itemclick());
		}
	}

	// 刷新收藏标识
	public void refreshsite(TextView tv, int number) {
		if (isFav(number)) {
			tv.setText(R.string.collected);
			tv.setTextColor(context.getResources().getColor(
					R.color.gorent_orange));
		} else {
			tv.setText(R.string.collect);
			tv.setTextColor(context.getResources().getColor(
					R.color.font_gray2));
		}
	}

	// 清空收藏
	public void removeAll() {
		try {
			db.deleteAll(Site.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	class itemclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Site site = favsites.get(position);
			// Clicks assume the controller was built with a MapActivity as its context;
			// getRoundSite takes longitude first, while LatLng takes latitude first.
			MapActivity mapActivity = (MapActivity) context;
			mapActivity.getRoundSite(site.getLon(), site.getLat());
			// 移动到选中位置
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
					site.getLat(), site.getLon()));
			mapActivity.mMap.animateMapStatus(u);
			mapActivity.siteChecked(site);
		}
	}
}
