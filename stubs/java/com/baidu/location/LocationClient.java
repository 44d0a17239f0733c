/*
 * Stand-in for the Baidu location client (a device fix and Baidu's location service can't be had
 * here). start() posts one fix to the main thread and reports it to every registered listener: a
 * BDLocation whose getAddrStr() is the system property baidu.location.address (when the option
 * asks for an address), e.g. "中国广东省深圳市南山区科技园". Without that property there is no fix
 * and no callback. stop() stops; a fix still pending is dropped. Each start() gives one fix.
 * Tests can read lastClient and isStarted().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	public static final String ADDRESS_PROPERTY = "baidu.location.address";

	/** The client made last, for tests. */
	public static volatile LocationClient lastClient;

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			String address = System.getProperty(ADDRESS_PROPERTY);
			if (address == null || address.length() == 0) {
				return;
			}
			BDLocation location = new BDLocation();
			location.setAddrStr(option.isNeedAddress() ? address : null);
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		lastClient = this;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}
}
