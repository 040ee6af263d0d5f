/*
 * Draws one straight polyline from a start point to a station on the given map. The overlay is
 * kept so the next call can remove it.
 */
package com.belvonix.bike.control;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvonix.bike.R;

import java.util.Arrays;

/**
 * 地图上的路线：没有路线规划服务，路线是从用户位置到站点的直线。
 */
public class MapController {
	private Context context;
	private BaiduMap map;
	/**
	 * This is the line currently on the map, or null when none is shown.
	 */
	private Overlay route;

	public MapController(Context context, BaiduMap map) {
		this.context = context;
		this.map = map;
	}

	// 显示从起点到终点的路线，替换上一条
	public void SearchRoute(LatLng from, LatLng to) {
		if (route != null) {
			// The old line is removed first, so a call with no start point still clears it.
			route.remove();
			route = null;
		}
		// 还没有定位时没有起点
		if (from != null) {
			// The two points make up the whole line, drawn at width 8 in the route colour from
			// resources.
			route = map.addOverlay(new PolylineOptions().points(Arrays.asList(from, to))
					.color(context.getResources().getColor(R.color.route_blue)).width(8));
		}
	}
}
