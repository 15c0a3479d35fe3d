package com.meltedex.tomato.utils;

import com.meltedex.tomato.shared.UserSession;

/**
 * Older names of StringUtils2.isEmpty and UserSession.decodeText.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return StringUtils2.isEmpty(s);
    }

    public static String decode(String encoded) {
        return UserSession.getInstance().decodeText(encoded);
    }
}
