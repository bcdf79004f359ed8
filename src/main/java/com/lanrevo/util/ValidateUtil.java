/*
 * Null and emptiness checks for common value types, plus a digit-only string test; the overload
 * that runs is picked by the argument's declared type at compile time.
 */
package com.lanrevo.util;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 验证常用工具类
 *
 */
public class ValidateUtil {
    public static boolean isValid(String obj) {
        // Whitespace-only text such as "  " counts as invalid.
        return obj != null && !"".equals(obj.trim());
    }

    @SuppressWarnings("rawtypes")
    public static boolean isValid(Collection obj) {
        return obj != null && !obj.isEmpty();
    }

    public static boolean isValid(Object[] obj) {
        return obj != null && obj.length != 0;
    }

    public static boolean isValid(Integer obj) {
        return obj != null;
    }

    public static boolean isValid(Long obj) {
        return obj != null;
    }

    public static boolean isValid(Object obj) {
        return obj != null;
    }

    public static boolean isValid(JSONArray obj) {
        return obj != null && obj.length() != 0;
    }

    public static boolean isValid(JSONObject obj) {
        return obj != null && obj.length() != 0;
    }

    public static boolean isNum(String str) {
        // Scans backwards from the last character, so "" returns true at once while "12a" fails on
        // 'a'; signs and decimal points are not digits.
        int i = str.length();

        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));

        return false;
    }
}
