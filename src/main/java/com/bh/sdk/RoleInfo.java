/*
 * Holds the role a game reports, and DetectionParam checks it field by field before use. Strings
 * default to "" and numbers to 0, so a fresh RoleInfo fails on its first check.
 */
package com.bh.sdk;

import android.text.TextUtils;

/**
 * 游戏上报的角色信息。sendtype: 1 创建角色, 2 进入游戏, 3 角色升级。
 */
public class RoleInfo {

	private int sendtype;
	private String playerid = "";
	private String rolename = "";
	private int rolelevel;
	private int viplevel;
	private int serverid;
	private String laborunion = "";
	private String servername = "";
	private String extension = "";

	/**
	 * 检查角色参数
	 * 
	 * @return "success" 或第一个异常字段名
	 */
	public static String DetectionParam(RoleInfo info) {
		// Checks run in a fixed order and stop at the first failure, so the returned name is the
		// earliest bad field: a role with sendtype 2, rolelevel 0 and an empty servername yields
		// "rolelevel". A fresh object yields "sendtype" because 0 is outside 1..3. A null info
		// throws NullPointerException on this first read.
		if (info.sendtype < 1 || info.sendtype > 3) {
			return "sendtype";
		}
		// TextUtils.isEmpty treats both null and "" as missing, so a setter given null fails here
		// too.
		if (TextUtils.isEmpty(info.playerid)) {
			return "playerid";
		}
		if (TextUtils.isEmpty(info.rolename)) {
			return "rolename";
		}
		if (info.rolelevel < 1) {
			return "rolelevel";
		}
		// viplevel may be 0, while rolelevel and serverid must be at least 1.
		if (info.viplevel < 0) {
			return "viplevel";
		}
		if (info.serverid < 1) {
			return "serverid";
		}
		if (TextUtils.isEmpty(info.servername)) {
			return "servername";
		}
		// laborunion and extension are never checked, so they may stay empty.
		return "success";
	}

	public int getSendtype() {
		return sendtype;
	}

	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}

	public String getPlayerid() {
		return playerid;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public int getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(int rolelevel) {
		this.rolelevel = rolelevel;
	}

	public int getViplevel() {
		return viplevel;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public String getLaborunion() {
		return laborunion;
	}

	public void setLaborunion(String laborunion) {
		this.laborunion = laborunion;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
