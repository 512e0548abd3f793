/*
 * Encrypts a string with the embedded RSA public key and returns the result as Base64 text without
 * line breaks.
 */
package com.telderix.bolt.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密密码、手机号等，公钥与 SSO 服务端的私钥配对
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCM01VRLL83fpPUBkLGQFX88tUAgdDNnVZ3uZM7s4Lryjbgh9BKrcq4T+2zNwZBxkJw5AKNgB0/Z304I/u2QuhF/K8bPdoCmrXK6ILi3JwTHUYsC5iFXSMCHEkBqBFXARR8HzOiYQVy/OJyI1+MYdEKpTViSDOPJSFSXDBw/gqyQIDAQAB";

    /** RSA/PKCS1 加密后的 Base64 文本；失败时返回 "" */
    public static String getEncryptPwd(String plain) {
        try {
            // The key is decoded and parsed on every call; nothing is cached.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // PKCS#1 padding is randomized, so the same input gives different output each time.
            // Input too long for the key makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
