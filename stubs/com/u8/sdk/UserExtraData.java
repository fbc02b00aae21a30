/*
 * Fields are set only through setters. toString prints them in a fixed order, with unset ints as 0
 * and unset Long and String fields as null, which the tracking tests match.
 */
package com.u8.sdk;

/**
 * Stand-in for the U8 SDK's tracking record: the fields AppPlatform sets, and toString, with which
 * the stand-in's submitExtraData logs what it got.
 */
public class UserExtraData {
    private int dataType;
    private int serverID;
    private String serverName;
    private int moneyNum;
    private Long roleCreateTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private Long roleLevelUpTime;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(Long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(Long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        return "dataType=" + dataType + ",serverID=" + serverID + ",serverName=" + serverName
                + ",moneyNum=" + moneyNum + ",roleCreateTime=" + roleCreateTime + ",roleID=" + roleID
                + ",roleName=" + roleName + ",roleLevel=" + roleLevel + ",roleLevelUpTime=" + roleLevelUpTime;
    }
}
