/*
 * Holds the API paths used with the user and pay domains, and builds signed query strings. Path
 * constants are joined to a domain by getNewUserUrl or getNewPayUrl. genParamsStr joins parameters
 * as key=value pairs and appends a sign computed by getSign, an MD5 of the sorted parameters plus
 * the app key.
 */
package com.daldara.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SdkUrl {

    /**
     * Prefix for the versioned paths; the paths without it stay unversioned.
     */
    private static final String API_VERSION = "/v2";
    public static boolean DEBUG;

    /****************接口*****************/
    public static final String USER_INIT =  "/init";

    public static final String USER_LOGIN =  API_VERSION + "/login";
    public static final String USER_TRUMPET_ENTER = API_VERSION + "/user/trumpet_enter";
    public static final String USER_TRUMPET_UPDATE = API_VERSION + "/user/trumpet_update";
    public static final String USER_TRUMPET_ADD = API_VERSION + "/user/trumpet_add";
    public static final String USER_TRUMPET_LIST = API_VERSION + "/user/trumpet_list";
    /**
     * Already carries a query string.
     */
    public static final String PAY_NOTI =  API_VERSION + "/center/orderNotify?pay_agent_method=21";
    public static final String PAY_INIT =  API_VERSION + "/game/init";
    public static final String USER_GAME_ROLE =  API_VERSION + "/game/role";
    public static final String USER_REGIST_AUTO =  API_VERSION + "/register/auto";
    public static final String USER_PLATFORM_LOGIN =  API_VERSION + "/platform/login";
    public static final String USER_LOGIN_USER_NAME =  API_VERSION + "/register/user_name";
    public static final String USER_LOGIN_GET_PHONE =  API_VERSION + "/register/get_phone";
    public static final String USER_LOGIN_AUTH_PHONE =  API_VERSION + "/register/auth_phone";
    public static final String USER_BIND_IDENTIFY = "/user/bind_identify";

    public static final String USER_BIND_PHONE_GET_CODE = "/user/bind_phone/get_code";
    public static final String USER_BIND_PHONE_AUTH_CODE = "/user/bind_phone/auth";

    public static final String SDK_UPDATE_CHECK = "/sdk/update";

    /**
     * For example, getNewUserUrl(USER_LOGIN) gives the user domain followed by "/v2/login".
     */
    public static String getNewUserUrl(String path){
        return SdkUrlMain.NEW_USER_DOMAIN + path;
    }

    public static String getNewPayUrl(String path){
        return SdkUrlMain.NEW_PAY_DOMAIN + path;
    }

    public static final String USER_ADULT_CHECK_AGE = "/user/check/age_type";
    public static final String USER_ADULT_SEND_AGE = "/user/send/age_type";

    /*************************************/

    /**	
     * 把请求的参数与value 组装成一个请求字符串
     * @param params 请求参数
     * @return 待请求字符串 
     */    
    public static String genParamsStr(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (first) {
                sb.append(item.getKey())
                        .append("=")
                        .append(item.getValue());
                first = false;
            } else {
                sb.append("&")
                        .append(item.getKey())
                        .append("=")
                        .append(item.getValue());
            }
        }
        sb.append("&sign=").append(getSign(params, appKey));
        return sb.toString();
    }   

    /**
     * 把请求的参数与value 组装成一个请求字符串用于计算MD5
     *
     * @param params 请求参数
     * @return MD5签名
     */
    public static String getSign(Map<String, String> params, String appKey) {
        SortedMap<String, String> treeMap = new TreeMap<>();
        treeMap.putAll(params);
        // A request parameter named "key" is overwritten by appKey.
        treeMap.put("key", appKey);
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> item : treeMap.entrySet()) {
            if (first) {
                sb.append(item.getKey())
                        .append("=")
                        .append(item.getValue());
                first = false;
            } else {
                sb.append("&")
                        .append(item.getKey())
                        .append("=")
                        .append(item.getValue());
            }
        }
        return Md5.MD5(sb.toString());
    }

}
