/*
 * Holds one account as five strings: uid, token, channel id, game id and ext. Each starts as "",
 * so a getter on an unfilled field returns an empty string rather than null.
 */
package com.bh.sdk;

/**
 * 登录认证成功后的联运账号。
 */
public class LTEntity {

	private String uid = "";
	private String token = "";
	private String channelid = "";
	private String gameid = "";
	private String ext = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
