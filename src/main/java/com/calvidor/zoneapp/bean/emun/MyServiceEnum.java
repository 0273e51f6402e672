/*
 * Pairs the two service fragments with the fixed int values 0 and 1, read through getValue().
 */
package com.calvidor.zoneapp.bean.emun;

public enum MyServiceEnum {
	FRAG_DOCTORTEAM(0),
	FRAG_SERVICERECORD(1);
	private int value = 0;

	MyServiceEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
