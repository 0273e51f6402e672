/*
 * Plain holder of four public strings for one message item, all starting null.
 */
package com.calvidor.zoneapp.bean;

public class MsgItemData
{
	public String time = null;
	
	public String  context= null;
	
	public String desinfo = null;
	
	public String LinkText = null;
}
