/*
 * Reverses MD5Encode.authEncode. It splits off the 4-character keyc, restores base64 padding and
 * decrypts with the same rc4. It then checks the 10-digit expiry and the 16-character check before
 * returning the text, and any failure gives "".
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.nio.charset.StandardCharsets;

/**
 * authcode 解密，MD5Encode 的逆过程；过期或校验不符时返回 ""
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        if (text == null || text.length() < MD5Encode.KEYC_LENGTH) {
            return "";
        }
        String keyc = text.substring(0, MD5Encode.KEYC_LENGTH);
        String cipher = text.substring(MD5Encode.KEYC_LENGTH);
        // authEncode strips the '=' padding, so it is restored to a multiple of 4: a 10-character
        // cipher gets "==" and becomes 12.
        while (cipher.length() % 4 != 0) {
            cipher += "=";
        }
        byte[] data;
        try {
            data = Base64.decode(cipher, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "";
        }
        String result = new String(MD5Encode.rc4(data, key, keyc), StandardCharsets.UTF_8);
        // A result shorter than 10 + 16 characters, or not starting with ten digits, is rejected
        // before any parsing.
        if (result.length() < 26 || !result.substring(0, 10).matches("\\d{10}")) {
            return "";
        }
        long expiry = Long.parseLong(result.substring(0, 10));
        String plain = result.substring(26);
        // Expiry is in seconds since the epoch, and 0 never expires, which is the value authEncode
        // always writes.
        boolean alive = expiry == 0 || expiry > System.currentTimeMillis() / 1000;
        // The stored check must equal the first 16 hex characters of md5(plain + keyB(key)),
        // recomputed here.
        if (alive && result.substring(10, 26).equals(Md5.MD5(plain + MD5Encode.keyB(key)).substring(0, 16))) {
            return plain;
        }
        return "";
    }
}
