/*
 * Serializable bean holding seven string fields and one Extern object, with getters, setters and a
 * toString that prints them all. It is filled either through the full constructor or through the
 * empty constructor followed by the setters.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**
 * 健康检查默认项的bean对象
 */
public class PhysicalExamDefaultBean implements Serializable {
	
    /**
     * Kept fixed so that instances serialized earlier still load after compatible edits to the
     * class. Changing the value makes such data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1925567043175743786L;
    private String id;
    private String name;
    private String type;
    private String openmode;
	private String icon;
	private String msgtypes;
    private String conteturl;
    /**
     * Serializing this bean succeeds only if the Extern held here is itself serializable or the
     * field is null; otherwise writeObject throws NotSerializableException.
     */
    private Extern extern;
    
	public PhysicalExamDefaultBean() {}

	public PhysicalExamDefaultBean(String id, String name, String type,
			String openmode, String icon, String msgtypes, String conteturl,
			Extern extern) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.openmode = openmode;
		this.icon = icon;
		this.msgtypes = msgtypes;
		this.conteturl = conteturl;
		this.extern = extern;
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

	public Extern getExtern() {
		return extern;
	}

	public void setExtern(Extern extern) {
		this.extern = extern;
	}

	/**
	 * extern is printed through its own toString, or as null when unset.
	 */
	@Override
	public String toString() {
		return "PhysicalExamDefaultBean [id=" + id + ", name=" + name
				+ ", type=" + type + ", openmode=" + openmode + ", icon="
				+ icon + ", msgtypes=" + msgtypes + ", conteturl=" + conteturl
				+ ", extern=" + extern + "]";
	}
}
