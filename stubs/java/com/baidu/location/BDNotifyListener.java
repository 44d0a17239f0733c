/*
 * Stand-in for the Baidu BDNotifyListener (a "near a place" reminder). The app subclasses it but
 * never registers it, so the stand-in never calls it.
 */
package com.baidu.location;

public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
