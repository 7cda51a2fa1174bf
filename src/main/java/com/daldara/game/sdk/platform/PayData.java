/*
 * Mutable bean describing one purchase, filled through setters before it is handed to a pay call:
 * the amount, product details, a currency and exchange rate, the server and role of the buying
 * character, and the order number created on the SDK server.
 */
package com.daldara.game.sdk.platform;

/**
 * 支付数据：游戏商品、角色信息与SDK服务器订单号
 */
public class PayData {

    /**
     * Price as a float; a payer that takes the amount as text, such as Alipay.doAlipay, has to
     * format it itself.
     */
    private float money;

    private String productName;

    private String productDec;

    private String productId;

    /**
     * Count of items bought, kept separately from the total price in money.
     */
    private int productCount;

    private String currencyName;

    /**
     * Stored as an int, so only whole-number rates can be represented.
     */
    private int exchangeRate;

    /**
     * Free-form extra string carried unchanged by this bean.
     */
    private String extInfo;

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    private String roleVip;

    private String partyName;

    /**
     * Server-issued order number; it stays null until setBoRanOrderNum is called, so callers that
     * need it must set it before reading.
     */
    private String boRanOrderNum;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }
}
