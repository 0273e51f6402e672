/*
 * Holds one group member's user id, name, type and group id. In this package, AddFriend turns it
 * into default request fields. Two instances are equal when all four fields match, and hashCode is
 * built from the same four fields, so the pair stays consistent for use in hash-based collections.
 */
package com.calvidor.hxsdklib;

/**
 * 成员数据对象
 * 
 */
public class FriendData {
	private String userId;
	private String userName;
	/** 0 成员 ，1管理员，2 医生 */
	private int userType = 0;
	private String groupId;
	public FriendData() {
	}
	public FriendData(String userId, String userName, int userType,
			String groupId) {
		this.userId = userId;
		this.userName = userName;
		this.userType = userType;
		this.groupId = groupId;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public int hashCode() {
		// Worked example: all three strings null and userType 0 give 1 → 31 → 961 → 29791 → 29791
		// * 31 + 0 = 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result
				+ ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + userType;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance is never equal to a plain FriendData, even
		// with the same fields.
		if (getClass() != obj.getClass())
			return false;
		FriendData other = (FriendData) obj;
		// Each string field is compared null-safely: two nulls match, and null never matches a
		// non-null value.
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		if (userType != other.userType)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FriendData [userId=" + userId + ", userName=" + userName
				+ ", userType=" + userType + ", groupId=" + groupId + "]";
	}

}
