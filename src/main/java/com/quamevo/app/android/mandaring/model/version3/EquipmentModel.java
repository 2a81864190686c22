/*
 * Three int facility flags that default to 0, so a gym whose equipment was never set reads as
 * having none of them.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 场馆设施，1 表示有：wifi、淋浴、储物柜。
 */
public class EquipmentModel {

	private int wifi;
	private int shower;
	private int lock;

	public int getWifi() {
		return wifi;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public int getShower() {
		return shower;
	}

	public void setShower(int shower) {
		this.shower = shower;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}
}
