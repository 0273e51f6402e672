/*
 * Carries one notification's content text plus two URLs. fastjson maps it to and from JSON under
 * the keys Content, Url and ViewUrl.
 */
package com.calvidor.zoneapp.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NetHospitalMessageNotification implements Serializable{

	/**
	 * A fixed id keeps Java serialization compatible across builds, instead of letting the id be
	 * derived from the class layout.
	 */
	private static final long serialVersionUID = 2239546636721924624L;
	
	
	public NetHospitalMessageNotification(){
		super();	
	}
	
	public NetHospitalMessageNotification(String content, String url,
			String viewUrl) {
		super();
		this.Content = content;
		this.Url = url;
		this.ViewUrl = viewUrl;
	}

	/**
	 * Key names are pinned on the fields and on the accessors alike, so renaming a Java member
	 * does not change the JSON key; only the annotations set it.
	 */
	@JSONField(name ="Content")
	private String Content;

	@JSONField(name ="Url")
	private String Url;

	@JSONField(name ="ViewUrl")
	private String ViewUrl;


	@JSONField(name ="Content")
	public String getContent() {
		return Content;
	}
	@JSONField(name ="Content")
	public void setContent(String content) {
		this.Content = content;
	}
	@JSONField(name ="Url")
	public String getUrl() {
		return Url;
	}
	@JSONField(name ="Url")
	public void setUrl(String url) {
		this.Url = url;
	}


	@JSONField(name ="ViewUrl")
	public String getViewUrl() {
		return ViewUrl;
	}
	@JSONField(name ="ViewUrl")
	public void setViewUrl(String viewUrl) {
		this.ViewUrl = viewUrl;
	}

	@Override
	public String toString(){
		return "NetHospitalMessageNotification [Content=" + Content + ", Url="
				+ Url + ", ViewUrl=" + ViewUrl + "]";
	}
	

}
