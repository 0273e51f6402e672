/*
 * Wraps one URPhotoID string; its getter turns null into an empty string, so callers never receive
 * null.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;

public class RecordResult implements Serializable{

    private String URPhotoID;

    public String getURPhotoID() {
    	if (URPhotoID == null) {
			return "";
		}
        return URPhotoID;
    }

    public void setURPhotoID(String URPhotoID) {
        this.URPhotoID = URPhotoID;
    }
}
