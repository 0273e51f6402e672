/*
 * Maps text, image and voice to the int codes 1, 2 and 3, read through getValue().
 */
package com.calvidor.zoneapp.bean.emun;

public enum NetDiagnoseEnum {

	TEXT(1),
	IMAGE(2),
	VOICE(3);

	private int value = 0;

	public int getValue() {
		return value;
	}

	NetDiagnoseEnum(int value) {
		this.value = value;
	}

}
