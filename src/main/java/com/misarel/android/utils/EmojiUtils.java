package com.misarel.android.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks: emoji in a text (the server rejects them), a whole-text regex match, numbers.
 */
public class EmojiUtils {

    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // pictographs, emoticons, transport, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // symbols and dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // technical (watch, hourglass ...)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows and stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || codePoint == 0x200D || codePoint == 0x20E3;    // joiner, keycap
    }

    /** True when the whole text matches regex. */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }

    /** True for a plain decimal number such as "12", "-3" or "12.50". */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }
}
