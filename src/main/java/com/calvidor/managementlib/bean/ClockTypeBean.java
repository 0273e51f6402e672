/*
 * Serializable value holder for a clock type entry: id, name, sort order, parent id, path and a
 * use flag, read and written through getters and setters. Entries point to a parent by id, and
 * toString prints every field.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

public class ClockTypeBean implements Serializable {
	
	private int CTypeID;
	private String CTypeName;
	private int CTypeOrder;
	private int CTypeParentID;
	private String CTypePath;
	private boolean isUseFlag;
	
	/**
	 * Leaves the ints at 0, the strings null and the flag false.
	 */
	public ClockTypeBean(){
		
	}
	
	/**
	 * This constructor leaves isUseFlag false; use the six-argument form or setUseFlag to set it.
	 */
	public ClockTypeBean(int cTypeID, String cTypeName, int cTypeOrder,
			int cTypeParentID, String cTypePath) {
		super();
		CTypeID = cTypeID;
		CTypeName = cTypeName;
		CTypeOrder = cTypeOrder;
		CTypeParentID = cTypeParentID;
		CTypePath = cTypePath;
	}
	
	public ClockTypeBean(int cTypeID, String cTypeName, int cTypeOrder,
			int cTypeParentID, String cTypePath,boolean isUseFlag) {
		super();
		CTypeID = cTypeID;
		CTypeName = cTypeName;
		CTypeOrder = cTypeOrder;
		CTypeParentID = cTypeParentID;
		CTypePath = cTypePath;
		this.isUseFlag=isUseFlag;
	}

	@Override
	public String toString() {
		return "ClockTypeBean [CTypeID=" + CTypeID + ", CTypeName="
				+ CTypeName + ", CTypeOrder=" + CTypeOrder
				+ ", CTypeParentID=" + CTypeParentID + ", CTypePath="
				+ CTypePath + ", isUseFlag=" + isUseFlag + "]";
	}

	public int getCTypeID() {
		return CTypeID;
	}

	public void setCTypeID(int cTypeID) {
		CTypeID = cTypeID;
	}

	public String getCTypeName() {
		return CTypeName;
	}

	public void setCTypeName(String cTypeName) {
		CTypeName = cTypeName;
	}

	public int getCTypeOrder() {
		return CTypeOrder;
	}

	public void setCTypeOrder(int cTypeOrder) {
		CTypeOrder = cTypeOrder;
	}

	public int getCTypeParentID() {
		return CTypeParentID;
	}

	public void setCTypeParentID(int cTypeParentID) {
		CTypeParentID = cTypeParentID;
	}

	public String getCTypePath() {
		return CTypePath;
	}

	public void setCTypePath(String cTypePath) {
		CTypePath = cTypePath;
	}

	public boolean isUseFlag() {
		return isUseFlag;
	}

	/**
	 * Under JavaBeans naming, the isUseFlag/setUseFlag pair is a property called useFlag, not
	 * isUseFlag, for tools that introspect accessors.
	 */
	public void setUseFlag(boolean isUseFlag) {
		this.isUseFlag = isUseFlag;
	}

}
