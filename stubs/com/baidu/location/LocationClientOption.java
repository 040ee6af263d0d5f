// Stand-in for the Baidu location SDK's options. The client uses GPS (when opened) and the
// network provider, and the scan span as the update interval; the rest belong to Baidu's own
// positioning service, which is not here.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setPriority(int priority) {
	}

	public void setCoorType(String coorType) {
	}

	public void setNeedDeviceDirect(boolean needDirect) {
	}

	public void disableCache(boolean disable) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
