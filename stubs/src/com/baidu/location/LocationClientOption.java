/* Stand-in for the Baidu location SDK's LocationClientOption: what the LocationClient asks for. */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private int scanSpan;
	private boolean isNeedAddress;

	/**
	 * Ignored here; the real SDK converts each fix into this coordinate type.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Fixes are never converted (see LocationClient). */
	public void setCoorType(String coorType) {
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

	public int getScanSpan() {
		return scanSpan;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}
}
