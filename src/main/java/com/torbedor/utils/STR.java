/*
 * Treats null, the empty string and the literal text null, in any case, as empty.
 */
package com.torbedor.utils;

public class STR {

    public static boolean isEmptyNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
