/*
 * Reports whether the device is online by asking the system connectivity service on every call to
 * isOnline, so the answer reflects the moment of the call and nothing is cached.
 */
package com.info.apnasewakendra.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetect {

	Context context;

	public ConnectionDetect(Context context) {
		this.context = context;
	}

	/**
	 * True when the system reports a connected network.
	 */
	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as offline.
		return info != null && info.isConnected();
	}
}
