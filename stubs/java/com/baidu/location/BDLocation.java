/*
 * Stand-in for the Baidu BDLocation: one location fix; only its address text is kept.
 */
package com.baidu.location;

public class BDLocation {

	private String addrStr;

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
