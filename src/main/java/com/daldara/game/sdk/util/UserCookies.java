/*
 * Keeps the login state in the private br_user_cookies preferences file. saveUser records account
 * and user id and sets isLogin; clearUserInfo removes them along with the stored pwd and sets
 * isLogin false. Each getInstance call creates a new wrapper, but all read the same file through
 * the application context, and writes use apply, so they are saved asynchronously.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldara.game.sdk.task.liulian.LoginData;

/**
 * 当前登录用户（SharedPreferences）
 */
public class UserCookies {

    private final SharedPreferences mPreferences;

    private UserCookies(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("br_user_cookies", Context.MODE_PRIVATE);
    }

    public static UserCookies getInstance(Context context) {
        return new UserCookies(context);
    }

    public void saveUser(LoginData loginData) {
        mPreferences.edit()
                .putString("account", loginData.getAccount())
                .putString("userId", loginData.getUserId())
                .putBoolean("isLogin", true)
                .apply();
    }

    public boolean isLogin() {
        return mPreferences.getBoolean("isLogin", false);
    }

    public String getAccount() {
        return mPreferences.getString("account", "");
    }

    public void pwdChange(String pwd) {
        mPreferences.edit().putString("pwd", pwd).apply();
    }

    public void clearUserInfo() {
        mPreferences.edit().remove("account").remove("userId").remove("pwd").putBoolean("isLogin", false).apply();
    }

    public boolean isNotShowTipsDialog(int type) {
        // Key is built from the type, e.g. type 2 reads notShowTips_2; a type never set reads
        // false, so its tip is shown.
        return mPreferences.getBoolean("notShowTips_" + type, false);
    }

    public void setNotShowTipsDialog(int type, boolean notShow) {
        mPreferences.edit().putBoolean("notShowTips_" + type, notShow).apply();
    }
}
