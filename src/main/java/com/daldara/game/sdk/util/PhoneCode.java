/*
 * Loads the country calling-code table from the code.json asset and answers lookups against the
 * device locale. The shared instance comes from an enum holder; init stores the context and
 * empties the cache. getItems fills the cache on first use, and getSystemCode scans it for the
 * entry whose locale matches the device country.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCode {

    /**
     * Cache of parsed entries; an empty list means not loaded yet.
     */
    private final List<Item> items = new ArrayList<>();

    private Context context;

    /**
     * The enum holder creates one PhoneCode when it is first used.
     */
    public static PhoneCode get() {
        return PhoneCode.Instance.INSTANCE.instance;
    }


    /**
     * 初始化
     *
     * @param c 上下文
     */
    public void init(Context c) {
        this.context = c;
        // Clearing forces the next getItems to reload from the new context.
        items.clear();
    }


    /**
     * 获取当前系统语言
     *
     * @return 语言缩写
     */
    public String getLang() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }


    /**
     * 获取当前系统手机区号
     *
     * @return 区号
     */
    public String getSystemCode() {
        // Country and Item.locale are both lowercased, so a device country "GB" matches an entry
        // with locale "gb"; code "+44" becomes "44".
        String locale = Locale.getDefault().getCountry().toLowerCase();
        for (Item i : getItems()) {
            if (TextUtils.equals(i.locale, locale)) {
                return i.code.substring(1);
            }
        }
        // Empty when no entry matches or the table could not be loaded.
        return "";
    }


    /**
     * If loading fails before any entry is added, the list stays empty and the next call tries
     * again; if it fails midway, the entries already read are kept and no reload happens.
     */
    public List<Item> getItems() {
        if (items.size() == 0) {
            readPhoneCode();
        }
        return items;
    }

    /**
     * Any error, including a null context, is printed and swallowed.
     */
    private void readPhoneCode() {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("code.json");
            String str = input2string(inputStream);
            Log.e(getClass().getSimpleName(), str);


            JSONArray arr = new JSONArray(str);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);

                // The constructor order is code, tw, en, locale, zh, unlike the JSON field order
                // here.
                items.add(new Item(o.getInt("code"), o.getString("tw"), o.getString("en"), o.getString("locale"), o.getString("zh")));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // When open failed, requireNonNull throws and the catch swallows it.
                Objects.requireNonNull(inputStream).close();
            } catch (Throwable ignored) {
            }
        }
    }

    private String input2string(InputStream in) throws IOException {
        // Bytes are decoded with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        // 整体解码，避免多字节字符在缓冲区边界被截断
        return new String(out.toByteArray());
    }

    /**
     * A single table row with display strings ready to use.
     */
    public static class Item {
        public final String code;
        public final String icon;
        public final String tw;
        public final String en;
        public final String zh;
        private final String locale;

        /**
         * A null locale becomes "", and other locales are lowercased; locale "GB" and code 44 give
         * icon "br_flag_gb" and code "+44".
         */
        public Item(int code, String tw, String en, String locale, String zh) {
            if (locale == null) {
                locale = "";
            } else {
                locale = locale.toLowerCase();
            }

            this.icon = "br_flag_" + locale;
            this.code = "+" + code;
            this.locale = locale;
            this.tw = tw;
            this.en = en;
            this.zh = zh;
        }

        @Override
        public String toString() {
            return "PhoneCode{" +
                    "code='" + code + '\'' +
                    ", icon='" + icon + '\'' +
                    ", tw='" + tw + '\'' +
                    ", en='" + en + '\'' +
                    ", zh='" + zh + '\'' +
                    '}';
        }
    }

    private enum Instance {
        INSTANCE;

        PhoneCode instance = new PhoneCode();
    }

}
