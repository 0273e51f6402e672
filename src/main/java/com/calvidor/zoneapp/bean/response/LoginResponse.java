/*
 * Response bean that extends NetBaseBean and adds one private string field.
 */
package com.calvidor.zoneapp.bean.response;

public class LoginResponse extends NetBaseBean{


	private String data;

}
