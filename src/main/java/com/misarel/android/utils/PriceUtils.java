package com.misarel.android.utils;

import java.math.BigDecimal;

/**
 * Money as MedicineUtils formats it (formatPrice, centsToYuan, parseFloat: cents to yuan text
 * with two decimals), plus amounts already in yuan.
 */
public class PriceUtils extends MedicineUtils {

    /** An amount in yuan with two decimals: 30 gives "30.00". */
    public static String formatMoney(float yuan) {
        return new BigDecimal(Float.toString(yuan)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Cents as "¥" and yuan: 200000 gives "¥2000.00". */
    public static String formatPriceWithSymbol(int cents) {
        return "¥" + formatPrice(cents);
    }
}
