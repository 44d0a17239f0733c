/*
 * Stand-in for the Baidu LocationClientOption: keeps the settings the app makes. Only
 * setIsNeedAddress matters to the stand-in LocationClient (no address in a fix without it).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType;
	private int scanSpan;
	private boolean needAddress;
	private boolean openGps;
	private boolean locationNotify;
	private boolean needLocationDescribe;
	private boolean needLocationPoiList;
	private boolean ignoreKillProcess = true;
	private boolean ignoreCacheException;
	private boolean enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
		this.needLocationDescribe = needLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
		this.needLocationPoiList = needLocationPoiList;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		this.ignoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		this.enableSimulateGps = enableSimulateGps;
	}

	boolean isNeedAddress() {
		return needAddress;
	}
}
