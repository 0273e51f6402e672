/*
 * Serializable holder of one chat group's record, kept as 17 text fields with plain getters and
 * setters and a toString that prints every field. ObtainGroupInformation fills it from a Hyphenate
 * group but sets only the ids, name, description, owner, member count and user id, so the
 * remaining fields stay null there.
 */
package com.calvidor.hxsdklib;

import java.io.Serializable;

public class GroupInformation implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1313686536749197744L;
	private String LastUpdateTime;
	private String CreateTime;
	private String OwnerRefType;
	private String StatusID;
	private String SPRecordID;
	private String OwnerRefPKID;
	/**
	 * Kept as text: ObtainGroupInformation stores the member count through String.valueOf, so a
	 * group of 8 reads back as "8".
	 */
	private String GroupMemberNum;// 群员数量
	private String LastUpdateDrId;
	private String CreateDrId;
	private String GroupType;
	/**
	 * Set by ObtainGroupInformation to Tools.AccountGeneration(userType, userId) for the
	 * requesting user, so it is the same value on every group in one reply.
	 */
	private String UserId;
	private String GroupId;// 环信群组ID
	private String CreateDrName;
	private String Owner;
	private String GroupDesc;
	private String GroupName;
	/**
	 * ObtainGroupInformation writes the same Hyphenate group id here and into GroupId, so the two
	 * are equal for groups built there.
	 */
	private String ImGroupId;

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	/**
	 * Fields start with a capital letter and parameters with a lower-case one, so the plain
	 * assignment reaches the field without needing this.
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getOwnerRefType() {
		return OwnerRefType;
	}

	public void setOwnerRefType(String ownerRefType) {
		OwnerRefType = ownerRefType;
	}

	public String getStatusID() {
		return StatusID;
	}

	public void setStatusID(String statusID) {
		StatusID = statusID;
	}

	public String getSPRecordID() {
		return SPRecordID;
	}

	public void setSPRecordID(String sPRecordID) {
		SPRecordID = sPRecordID;
	}

	public String getOwnerRefPKID() {
		return OwnerRefPKID;
	}

	public void setOwnerRefPKID(String ownerRefPKID) {
		OwnerRefPKID = ownerRefPKID;
	}

	public String getGroupMemberNum() {
		return GroupMemberNum;
	}

	public void setGroupMemberNum(String groupMemberNum) {
		GroupMemberNum = groupMemberNum;
	}

	public String getLastUpdateDrId() {
		return LastUpdateDrId;
	}

	public void setLastUpdateDrId(String lastUpdateDrId) {
		LastUpdateDrId = lastUpdateDrId;
	}

	public String getCreateDrId() {
		return CreateDrId;
	}

	public void setCreateDrId(String createDrId) {
		CreateDrId = createDrId;
	}

	public String getGroupType() {
		return GroupType;
	}

	public void setGroupType(String groupType) {
		GroupType = groupType;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getCreateDrName() {
		return CreateDrName;
	}

	public void setCreateDrName(String createDrName) {
		CreateDrName = createDrName;
	}

	public String getOwner() {
		return Owner;
	}

	public void setOwner(String owner) {
		Owner = owner;
	}

	public String getGroupDesc() {
		return GroupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		GroupDesc = groupDesc;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getImGroupId() {
		return ImGroupId;
	}

	public void setImGroupId(String imGroupId) {
		ImGroupId = imGroupId;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order; a field that was never set appears as "null".
		return "GroupInformation [LastUpdateTime=" + LastUpdateTime
				+ ", CreateTime=" + CreateTime + ", OwnerRefType="
				+ OwnerRefType + ", StatusID=" + StatusID + ", SPRecordID="
				+ SPRecordID + ", OwnerRefPKID=" + OwnerRefPKID
				+ ", GroupMemberNum=" + GroupMemberNum + ", LastUpdateDrId="
				+ LastUpdateDrId + ", CreateDrId=" + CreateDrId
				+ ", GroupType=" + GroupType + ", UserId=" + UserId
				+ ", GroupId=" + GroupId + ", CreateDrName=" + CreateDrName
				+ ", Owner=" + Owner + ", GroupDesc=" + GroupDesc
				+ ", GroupName=" + GroupName + ", ImGroupId=" + ImGroupId + "]";
	}

}
