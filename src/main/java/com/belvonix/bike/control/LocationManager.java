/*
 * Singleton that starts a Baidu LocationClient with GPS on, bd09ll coordinates and repeated
 * updates, delivering each fix to the listener passed in. initLocation must run before stop, since
 * stop uses the client it stores. Calling initLocation again replaces the stored client, so stop
 * then reaches only the newest one.
 */
package com.belvonix.bike.control;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
	private LocationClient mLocationClient;
	private static LocationManager lm=new LocationManager();
	private LocationManager(){}
	public static LocationManager getInstantce(){
		return lm;
	}

	public void initLocation(Context context,BDLocationListener listenner) {
		// 声明定位客户端
		LocationClient mLocClient = new LocationClient(context);
		// Kept so stop can reach the client after initLocation returns.
		mLocationClient = mLocClient;
		
		mLocClient.registerLocationListener(listenner);
		
		LocationClientOption option = new LocationClientOption();
		// 设置打开GPS
		option.setOpenGps(true);
		// 设置定位优先级
		option.setPriority(1);
		// 设置返回定位结果是bd09ll
		option.setCoorType("bd09ll");
		// 设置定位时间间隔
		option.setScanSpan(1000);
		// 设置是否返回罗盘信息,false时只返回经纬度
		option.setNeedDeviceDirect(true);
		// 启动定位SDK时使用的工作模式：设置装载定位SDK是否每次都到网络上重新获取数据。true设备每次都到网络上重新获取数据，false设备可以从缓存（上次定位结果）中获取定位数据
		option.disableCache(false);
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}
}
