/*
 * Bound service that receives network-only location updates from the AMap location manager between
 * creation and destruction and hands each fix's province, city and district to a listener. A
 * client binds, gets the service through LocationBinder.getService, then calls
 * setLocationListener; onCreate starts the updates and onDestroy stops them. Each fix overwrites
 * the shared province, city and district fields before the listener is called.
 */
package com.app.rrzclient.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.app.rrzclient.callback.LocationListener;
import com.app.rrzclient.utils.LogUtils;

public class LocationService extends Service {

	
	private LocationManagerProxy locationManager;
	

	
	@Override
	public IBinder onBind(Intent intent) {
		
		return new LocationBinder();
	}
	
	

	
	public class LocationBinder extends Binder {

		public LocationService getService() {
			return LocationService.this;
		}

	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		startLocationUpdates();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocationUpdates();
	}
	
	private void startLocationUpdates() {
		amapListener = new AmapLocationHandler();
		locationManager = LocationManagerProxy.getInstance(this);		
		// GPS is turned off, so fixes come only from the network-based "lbs" provider requested
		// below.
		locationManager.setGpsEnable(false);
		// Arguments after the provider are minimum time and minimum distance: at most one update
		// every 60 * 1000 = 60000 ms, with 15 as the distance threshold.
		locationManager.requestLocationData("lbs", 60 * 1000, 15, amapListener);
	}
	private AmapLocationHandler amapListener;
	private LocationListener locationListener;
	private String province;
	private String city;
	private String district;
	public void setLocationListener(LocationListener locationListener){
		this.locationListener = locationListener;
	}
	/**
	 * Removes the listener and releases the manager, then nulls it, so a second call does nothing
	 * but the null assignment.
	 */
	public void stopLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(amapListener);
			locationManager.destroy();
		}
		locationManager = null;
	}
	class AmapLocationHandler implements AMapLocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onLocationChanged(Location location) {}
		@Override
		public void onLocationChanged(AMapLocation location) {
			// With no province but a known city, the city stands in for the province: province
			// null and city X gives province X and city X. In all other cases province is copied
			// as is, null included.
			if(location.getProvince()==null&&location.getCity()!=null){
				 province = location.getCity();
			}else{
				  province = location.getProvince();
			}
			 city = location.getCity();
			 district = location.getDistrict();
			 LogUtils.debug("location", "p="+province+"--c="+city+"--d"+district);
			 // A fix that comes before a bound client has called setLocationListener is not passed on.
			 if (locationListener != null) {
				 locationListener.loactionChange(province, city, district);
			 }
		}
	}
}
