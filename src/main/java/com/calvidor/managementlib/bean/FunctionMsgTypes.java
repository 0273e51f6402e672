/*
 * Serializable pair of a message type and an optional subtype; isHaveSubType tells whether a
 * subtype is present.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**<自定义拓展功能消息类型实体类>*/
public class FunctionMsgTypes implements Serializable{
	private static final long serialVersionUID = 2590661037187455544L;
	private String types;//消息类别
	private String subTypes;//消息子类别
	
	/**
	 * This is the only constructor, and either value may be null.
	 */
	public FunctionMsgTypes(String types, String subTypes) {
		super();
		this.types = types;
		this.subTypes = subTypes;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getSubTypes() {
		return subTypes;
	}
	public void setSubTypes(String subTypes) {
		this.subTypes = subTypes;
	}

	/**
	 * Returns false for null or "" but true for any other string, including " "; for example,
	 * ("a", null) gives false and ("a", "b") gives true.
	 */
	public boolean isHaveSubType(){
		return (subTypes != null && !"".equals(subTypes));
	}
}
