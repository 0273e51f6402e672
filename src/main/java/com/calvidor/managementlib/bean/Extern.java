/*
 * Serializable record of a custom extension entry: id, display name, category, open mode, icon,
 * message types and a target, all held as strings. Values come from the constructor or the
 * setters, and toString lists every field.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**
 * <自定义拓展功能实体类>
 */
public class Extern implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 3329507195023488599L;
	private String id;//应用ID
	private String name;//显示名称
	private String type;//归类
	private String openmode;//打开方式
	private String icon;//显示图标
	/**
	 * Stored as one raw string; this class does not split it into type and subtype.
	 */
	private String msgtypes;//消息类型
	/**
	 * One string holds a package and class name or a jump URL; this class does not parse or check
	 * it.
	 */
	private String conteturl;//包名,类名、跳转URL
	
	/**
	 * Leaves every field null.
	 */
	public Extern() {
	}
	public Extern(String id, String name, String type, String openmode, String icon, String msgtypes, String conteturl) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.openmode = openmode;
		this.icon = icon;
		this.msgtypes = msgtypes;
		this.conteturl = conteturl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOpenmode() {
		return openmode;
	}
	public void setOpenmode(String openmode) {
		this.openmode = openmode;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getMsgtypes() {
		return msgtypes;
	}
	public void setMsgtypes(String msgtypes) {
		this.msgtypes = msgtypes;
	}
	public String getConteturl() {
		return conteturl;
	}
	public void setConteturl(String conteturl) {
		this.conteturl = conteturl;
	}
	@Override
	public String toString() {
		return "Extern [id=" + id + ", name=" + name + ", type=" + type + ", openmode=" + openmode + ", icon=" + icon
				+ ", msgtypes=" + msgtypes + ", conteturl=" + conteturl + "]";
	}
	
}
