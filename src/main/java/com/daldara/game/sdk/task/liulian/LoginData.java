/*
 * Login result handed to LoginComplete, which stores the account and user id and turns the whole
 * object into JSON. userId, account, gameToken, gameName and the bind flag are fixed in the
 * constructor; openId and token stay null until the trumpet setters are called.
 */
package com.daldara.game.sdk.task.liulian;

/**
 * 登录结果；转为 JSON 交给游戏，其中 token 为小号（trumpet）token
 */
public class LoginData {

    private String userId;

    private String account;

    private String gameToken;

    private String gameName;

    private boolean isBindPhone;

    private String openId;

    private String token;

    public LoginData(String userId, String account, String gameToken, String gameName, boolean isBindPhone) {
        this.userId = userId;
        this.account = account;
        this.gameToken = gameToken;
        this.gameName = gameName;
        this.isBindPhone = isBindPhone;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getGameToken() {
        return gameToken;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setTrumpetOpenId(String openId) {
        this.openId = openId;
    }

    public void setTrumpetToken(String token) {
        this.token = token;
    }
}
