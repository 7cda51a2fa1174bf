/*
 * Mutable bean that describes a game role; the game fills it with setters.
 * SdkManager.reportGameRole copies every field into the role report request and turns roleCTime
 * and uploadType into text. A field left unset stays null and goes into the request map as null.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 游戏角色信息，上报与支付共用
 */
public class GameRoleInfo {

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    /**
     * A long sent as its decimal text.
     */
    private long roleCTime;

    private String roleVip;

    private String partyName;

    /**
     * Sent as its decimal text in the uploadType parameter.
     */
    private int uploadType;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
