package com.misarel.android.utils;

/**
 * Same money formats as PriceUtils / MedicineUtils (formatPrice: cents to "0.00" yuan).
 */
public class PriceFormatUtil extends PriceUtils {
}
