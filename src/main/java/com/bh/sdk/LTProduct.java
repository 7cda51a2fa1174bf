/*
 * Carries one purchase in both directions: the game fills id, name, description, price, currency,
 * rate and extension before paying, while orderId and webextension start empty and are read back
 * after onPay. Strings default to "", price and rate to 0, and buyNum to 1, so a product that
 * never sets a quantity buys one. Nothing here validates the values. Because price is a float,
 * Betaview's pay dialog shows a product named "60钻石" with price 6 as "60钻石  6.0元".
 */
package com.bh.sdk;

/**
 * 游戏要购买的商品；下单成功后带上联运订单号(billno)和webextension。
 */
public class LTProduct {

	private String productId = "";
	private String productName = "";
	private String productDesc = "";
	private float price;
	/**
	 * Defaults to 1; the setter accepts any int, including 0 or negatives.
	 */
	private int buyNum = 1;
	private String currency = "";
	private int rate;
	private String extension = "";
	private String orderId = "";
	private String webextension = "";

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getWebextension() {
		return webextension;
	}

	public void setWebextension(String webextension) {
		this.webextension = webextension;
	}
}
