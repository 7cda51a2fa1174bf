/*
 * Encrypts text with a shared key into keyc followed by base64. keyc is four random hex characters
 * that vary the rc4 key on each call, so the same text encodes differently each time. The payload
 * is a 10-digit expiry, a 16-character check and then the text. MD5Decode reads the same layout
 * and shares keyB and rc4.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * authcode 加密：与服务端约定的带密钥编码（密码上行、gameToken 下行均用它）
 */
public class MD5Encode {

    /**
     * Length of the keyc prefix on every encoded string; MD5Decode relies on the same value.
     */
    static final int KEYC_LENGTH = 4;

    /**
     * 结果为 4 位随机密钥 + 去掉 '=' 的 base64 密文；明文前置 10 位过期时间（0 为永不过期）与 16 位校验
     */
    public String authEncode(String text, String key) {
        // The last 4 of the 32 hex characters of md5 of a random UUID.
        String keyc = Md5.MD5(UUID.randomUUID().toString()).substring(32 - KEYC_LENGTH);
        // The expiry "0000000000" means the text never expires; the check is the first 16 hex
        // characters of md5(text + keyB).
        String payload = String.format("%010d", 0) + Md5.MD5(text + keyB(key)).substring(0, 16) + text;
        byte[] result = rc4(payload.getBytes(StandardCharsets.UTF_8), key, keyc);
        // NO_WRAP avoids line breaks, and '=' is removed here; MD5Decode puts it back.
        return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
    }

    static String keyB(String key) {
        return Md5.MD5(Md5.MD5(key).substring(16, 32));
    }

    /**
     * 以 keyA + md5(keyA + keyc) 为密钥的 RC4 式置换盒异或，加解密同一过程
     */
    static byte[] rc4(byte[] data, String key, String keyc) {
        String keyA = Md5.MD5(Md5.MD5(key).substring(0, 16));
        // keyA and md5(keyA + keyc) are each 32 hex characters, so cryptKey is 64 ASCII bytes and
        // i % 64 cycles through it.
        byte[] cryptKey = (keyA + Md5.MD5(keyA + keyc)).getBytes(StandardCharsets.UTF_8);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        // Key schedule: permutes the 256-entry box using cryptKey, where & 0xff turns each byte
        // into 0..255.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + (cryptKey[i % cryptKey.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[data.length];
        // Each byte is XORed with a value from the evolving box, so running the output again with
        // the same key and keyc gives the input back.
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return result;
    }
}
