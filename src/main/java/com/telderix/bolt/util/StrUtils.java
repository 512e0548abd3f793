/*
 * Static string checks and transforms used by forms and display code; each method stands alone and
 * keeps no state beyond the two constants.
 */
package com.telderix.bolt.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串校验与处理
 */
public class StrUtils {
    /**
     * Whole-string match: a 1 followed by exactly ten digits, so an 11-digit number starting with
     * 1 passes, while a leading +86 or a 12th digit fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** 11 位手机号，以 1 开头 */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 密码长度 6-20 个字符 */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean isDigital(String str) {
        // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty check is what
        // makes "" false.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isNull(String str) {
        // Treats null, blank text and the literal word null in any case with surrounding spaces,
        // such as " NULL ", as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String getRandomString(int length) {
        // Each character is drawn uniformly from the 62 letters and digits with a new Random per
        // call; a length of 0 or less yields an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** 按 ISO-8859-1 解码的 UTF-8 文本（如无 charset 的微信应答）还原 */
    public static String isoToUtf8(String str) {
        // ISO-8859-1 maps each byte to exactly one char, so getBytes restores the original bytes,
        // which are then decoded again as UTF-8.
        return str == null ? null : new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** 把消息中的高亮文字标成红色的 html */
    public static String msgToHtml(String message, String highlight) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(highlight)) {
            return message;
        }
        // Every occurrence is wrapped, and neither the message nor the highlight is HTML-escaped
        // before the tags are added.
        return message.replace(highlight, "<font color=\"#ff5a5a\">" + highlight + "</font>");
    }
}
