/*
 * Serializable pair of one service's name and address, with a plain getter and setter for each
 * field.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;

/**
 * 医院的一项服务地址：Key 为地址名（即 UrlConstant 中的名称，如 "HealthBaodingH5"），Value 为地址
 */
public class UrlBean implements Serializable {
	private String Key;
	private String Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}
}
