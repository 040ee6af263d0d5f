// Stand-in for the Baidu map SDK's map: keeps the status (centre and zoom), the overlays, the
// user's position and the listeners the app sets. Its MapView draws them and hands taps on as
// marker and map clicks. Status changes take effect at once, without animation.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	MyLocationData locationData;
	boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** The plain map has the one normal type. */
	public void setMapType(int type) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/**
	 * Listeners get start, change and finish in one call, after the new status is set. The Baidu
	 * map instead spreads these callbacks over its animation.
	 */
	private void move(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
		status = update.apply(status);
		refresh();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		refresh();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		refresh();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		refresh();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		refresh();
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		refresh();
	}

	void refresh() {
		view.invalidate();
	}

	/** The overlays of one kind (markers, lines) on the map, in the order they were added. */
	public <T extends Overlay> List<T> getOverlays(Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Overlay o : overlays) {
			if (kind.isInstance(o)) {
				found.add(kind.cast(o));
			}
		}
		return found;
	}

	/** Pixels per degree of longitude: 256 pixels per tile, 2^zoom tiles round the earth. */
	private double scale() {
		return 256 * Math.pow(2, status.zoom) / 360 * view.getResources().getDisplayMetrics().density;
	}

	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	double metresPerPixel() {
		return 111320 * Math.cos(Math.toRadians(status.target.latitude)) / scale();
	}

	public Point toScreenLocation(LatLng p) {
		double k = scale();
		return new Point((int) Math.round(view.getWidth() / 2.0 + (p.longitude - status.target.longitude) * k),
				(int) Math.round(view.getHeight() / 2.0 - (mercator(p.latitude) - mercator(status.target.latitude)) * k));
	}

	private LatLng fromScreenLocation(float x, float y) {
		double k = scale();
		double my = mercator(status.target.latitude) + (view.getHeight() / 2.0 - y) / k;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
		return new LatLng(lat, status.target.longitude + (x - view.getWidth() / 2.0) / k);
	}

	/** A tap: on the topmost marker whose image holds the point, else on the map. */
	void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker m = (Marker) overlays.get(i);
				Point p = toScreenLocation(m.getPosition());
				int w = m.getIcon().getBitmap().getWidth(), h = m.getIcon().getBitmap().getHeight();
				if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(m);
					}
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreenLocation(x, y));
		}
	}
}
