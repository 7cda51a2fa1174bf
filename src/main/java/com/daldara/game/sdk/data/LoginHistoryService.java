/*
 * SQLite helper for a login history table with one row per account; each method gets the writable
 * database and closes the helper when it is done.
 */
package com.daldara.game.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录过的帐号记录（SQLite）
 */
public class LoginHistoryService extends SQLiteOpenHelper {

    private static final String DB_NAME = "br_login_history.db";

    private static final String TABLE = "login_history";

    public LoginHistoryService(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key, so an account has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, userId TEXT, pwd TEXT, loginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存（或更新）一次登录，已保存的密码保留
     */
    public void save(String account, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        // INSERT OR IGNORE creates a row with an empty pwd only for a new account; an existing row
        // and its password stay as they are.
        db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (account, pwd) VALUES (?, '')", new Object[]{account});
        // The update then sets userId and loginTime, in milliseconds, on the new or existing row
        // alike.
        db.execSQL("UPDATE " + TABLE + " SET userId = ?, loginTime = ? WHERE account = ?",
                new Object[]{userId, System.currentTimeMillis(), account});
        close();
    }

    public void updatePwd(String account, String pwd) {
        ContentValues values = new ContentValues();
        values.put("pwd", pwd);
        // Changes no rows if the account was never saved.
        getWritableDatabase().update(TABLE, values, "account = ?", new String[]{account});
        close();
    }
}
