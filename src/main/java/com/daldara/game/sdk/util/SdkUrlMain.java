/*
 * Holds the pay and user base domains, plus separate test constants, which SdkUrl prefixes onto
 * request paths.
 */
package com.daldara.game.sdk.util;

public class SdkUrlMain {

    public static final String NEW_PAY_DOMAIN = "https://sdk.pay.gamesdk.example";

    public static final String NEW_USER_DOMAIN = "https://sdk.user.gamesdk.example";

    // 测试地址
    public static final String NEW_PAY_DOMAIN_TEST = "https://sdk.pay.gamesdk.example";

    public static final String NEW_USER_DOMAIN_TEST = "https://sdk.user.gamesdk.example";


}
