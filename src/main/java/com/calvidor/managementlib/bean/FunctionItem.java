/*
 * Serializable configuration entry for one function in the order or service-record setup, carrying
 * its display name, icon, a type where 0 means hidden, its open mode, its message types and an
 * optional extension.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <功能项实体类>（医嘱/服务记录配置中的一项）
 */
public class FunctionItem implements Serializable {
	/**
	 * Fixed ID so that serialized items still read back after the class is recompiled; changing it
	 * makes data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -2203960493946432120L;
	private int id;//功能ID
	private String name;//显示名称
	private String icon;//显示图标
	private int type;//类型，0为不显示
	private int openMode;//打开方式
	/**
	 * Kept as an ArrayList: callers cast getMsgTypes() to ArrayList to put it in a Bundle.
	 */
	private ArrayList<FunctionMsgTypes> msgTypes = new ArrayList<FunctionMsgTypes>();//消息类型
	private Extern externItem;//自定义拓展功能

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOpenMode() {
		return openMode;
	}
	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}
	/**
	 * Returns the internal list itself, not a copy, so edits made through it change this item.
	 */
	public List<FunctionMsgTypes> getMsgTypes() {
		return msgTypes;
	}
	public void setMsgTypes(List<FunctionMsgTypes> msgTypes) {
		// Maps null to an empty list and otherwise copies into a new ArrayList, so msgTypes is
		// never null and later changes to the caller's list do not show here.
		this.msgTypes = msgTypes == null ? new ArrayList<FunctionMsgTypes>() : new ArrayList<FunctionMsgTypes>(msgTypes);
	}
	public Extern getExternItem() {
		return externItem;
	}
	public void setExternItem(Extern externItem) {
		this.externItem = externItem;
	}
	@Override
	public String toString() {
		return "FunctionItem [id=" + id + ", name=" + name + ", icon=" + icon + ", type=" + type
				+ ", openMode=" + openMode + ", msgTypes=" + msgTypes + ", externItem=" + externItem + "]";
	}
}
