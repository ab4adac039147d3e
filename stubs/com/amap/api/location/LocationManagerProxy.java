// Stand-in for the old AMap location SDK's LocationManagerProxy (a device location service). It
// reports the province, city and district given by the Java system properties amap.province,
// amap.city and amap.district (blank when not set) to the listener on the main looper: first one
// second after requestLocationData (the time a fix takes), then every minTime ms, until
// removeUpdates or destroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Only network ("lbs") positioning is simulated, so GPS on or off changes nothing. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				handler.postAtTime(this, listener, SystemClock.uptimeMillis() + minTime);
				listener.onLocationChanged(new AMapLocation(provider, System.getProperty("amap.province", ""),
						System.getProperty("amap.city", ""), System.getProperty("amap.district", "")));
			}
		}, listener, SystemClock.uptimeMillis() + 1000);
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
