// Stand-in for the location SDK's background service (com.baidu.location), a device service that is not rebuilt.
// PLACEHOLDER: to be written by the attendance issue
package com.baidu.location.demo;

public class LocationServices extends android.app.Service {
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}
