// Stand-in for the AMap location SDK's listener: the plain Location callbacks plus AMap fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
