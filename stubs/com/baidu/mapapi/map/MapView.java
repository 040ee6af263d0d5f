// Stand-in for the Baidu map SDK's map view: a plain View that draws its BaiduMap (a light
// ground with a grid, route lines, marker images, the user's position) and hands taps to it.
// There are no map tiles and no zoom controls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/**
	 * Empty here; Baidu's MapView uses these lifecycle calls to resume and pause its map
	 * rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFDDD8CE);
		for (int x = 0; x < getWidth(); x += 40) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = 0; y < getHeight(); y += 40) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				Path path = new Path();
				for (LatLng p : line.points) {
					Point s = map.toScreenLocation(p);
					if (path.isEmpty()) {
						path.moveTo(s.x, s.y);
					} else {
						path.lineTo(s.x, s.y);
					}
				}
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				canvas.drawPath(path, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				Point s = map.toScreenLocation(m.getPosition());
				canvas.drawBitmap(m.getIcon().getBitmap(), s.x - m.getIcon().getBitmap().getWidth() / 2,
						s.y - m.getIcon().getBitmap().getHeight(), paint);
			}
		}
		MyLocationData me = map.locationData;
		if (map.myLocationEnabled && me != null) {
			Point s = map.toScreenLocation(new LatLng(me.latitude, me.longitude));
			paint.setColor(0x332196F3);
			canvas.drawCircle(s.x, s.y, (float) (me.accuracy / map.metresPerPixel()), paint);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(s.x, s.y, 10, paint);
			paint.setColor(0xFF2196F3);
			canvas.drawCircle(s.x, s.y, 7, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lifted finger counts, as a tap at that point; Baidu's MapView pans and
		// pinch-zooms on drags, which here do nothing but end in a tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}
