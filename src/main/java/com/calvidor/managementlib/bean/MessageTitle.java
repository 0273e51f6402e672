/*
 * Serializable bean that maps a message type ID, held as a long, to its display name and icon file
 * name; its fields are plain get/set pairs.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**
 * <消息类型配置>：消息类型对应的名称与图标，按消息类型ID存放
 */
public class MessageTitle implements Serializable {
	private static final long serialVersionUID = 6047186470207474137L;
	private long type;//消息类型ID
	private String name;//消息类型名称
	private String iconame;//图标文件名

	/**
	 * The no-argument constructor leaves the defaults: type 0, and null name and icon name.
	 */
	public MessageTitle() {
	}
	public long getType() {
		return type;
	}
	public void setType(long type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconame() {
		return iconame;
	}
	public void setIconame(String iconame) {
		this.iconame = iconame;
	}
}
