/*
 * Pairs a device type with a business type to form a value key. equals and hashCode both use the
 * two numbers, so Checker can find a map entry with a new key built from the same values.
 */
package com.calvidor.managementlib.upgrade;

public class UpgradeKey {
	private int mDeviceType;
	private int mBusinessType;

	public int getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}

	public int getBusinessType() {
		return mBusinessType;
	}

	public void setBusinessType(int bizType) {
		this.mBusinessType = bizType;
	}


	public UpgradeKey(){}
	
	public UpgradeKey(int deviceType, int bizType){
		setDeviceType(deviceType);
		setBusinessType(bizType);
	}

	/**
	 * Example: device 0 and business 5 give 31*(31*1+5)+0 = 1116. Changing a field after the key
	 * is in a hash map hides that entry from lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mBusinessType;
		return prime * result + mDeviceType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UpgradeKey other = (UpgradeKey) obj;
		if (mBusinessType != other.mBusinessType) {
			return false;
		}
		if (mDeviceType != other.mDeviceType) {
			return false;
		}
		return true;
	}
}
