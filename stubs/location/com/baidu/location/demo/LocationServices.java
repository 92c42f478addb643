// Stand-in for the location SDK's background service (com.baidu.location), a device service that is not rebuilt:
// an Android Service that takes the position from Android's own LocationManager and broadcasts each fix.
package com.baidu.location.demo;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.location.BDLocation;

public class LocationServices extends Service implements LocationListener {
	/** The broadcast that carries a fix (read it with getLocation). */
	public static final String ACTION = "com.baidu.location.demo.LOCATION";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location last = null;
		for (String p : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(p);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			onLocationChanged(last);
		} else {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(Location l) {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("latitude", l.getLatitude())
				.putExtra("longitude", l.getLongitude()));
		stopSelf();
	}

	/** The fix that a broadcast of ACTION carries. */
	public static BDLocation getLocation(Intent intent) {
		return new BDLocation(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
