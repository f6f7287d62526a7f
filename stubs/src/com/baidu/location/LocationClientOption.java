/* Stand-in for the Baidu location SDK's LocationClientOption: what the LocationClient asks for. */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: fixes are never converted (see LocationClient). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between fixes, in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}
}
