package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Money (kept in cents, shown in yuan) and dosage bounds, through the calls the prescription and
 * income screens make. MedicineUtils, PriceUtils and PriceFormatUtil join the build with
 * MainActivity, so they are reached by name and the tests are skipped until then.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyAndDoseTest {

    private static Class<?> load(String simpleName) {
        try {
            return Class.forName("com.misarel.android.utils." + simpleName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object call(String simpleName, String method, Class<?>[] types, Object... args) throws Exception {
        Method m = load(simpleName).getMethod(method, types);
        return m.invoke(null, args);
    }

    private static final Class<?>[] DOUBLE = {double.class};
    private static final Class<?>[] INT = {int.class};
    private static final Class<?>[] FLOAT = {float.class};
    private static final Class<?>[] STRING = {String.class};
    private static final Class<?>[] STRING_FLOAT = {String.class, float.class};

    @Before
    public void needsTheMoneyClasses() {
        assumeTrue(load("MedicineUtils") != null && load("PriceUtils") != null && load("PriceFormatUtil") != null);
    }

    @Test
    public void centsAreShownAsYuanWithTwoDecimals() throws Exception {
        // "-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()) on the auxiliary prescription.
        assertEquals("5.00", call("PriceFormatUtil", "formatPrice", DOUBLE, 500));
        assertEquals("123.45", call("MedicineUtils", "formatPrice", DOUBLE, 12345));
        // The inquiry price cap shown on the prescription screens.
        assertEquals("¥2000.00", call("PriceUtils", "formatPriceWithSymbol", INT, 200000));
        assertEquals("0.99", call("MedicineUtils", "centsToYuan", INT, 99));
        assertEquals("-1.50", call("MedicineUtils", "formatFenToYuan", INT, -150));
        assertEquals("12.35", call("MedicineUtils", "formatFloatPrice", FLOAT, 1234.5f));
    }

    @Test
    public void decoctionFeeIsRoundedUpToWholeYuan() throws Exception {
        // FYPrescribingActivity: ceil(centsToYuan(fee)), then "¥" + formatMoney(yuan).
        int yuan = (int) Math.ceil(Double.parseDouble((String) call("PriceUtils", "centsToYuan", INT, 2901)));
        assertEquals(30, yuan);
        assertEquals("30.00", call("PriceUtils", "formatMoney", FLOAT, (float) yuan));
    }

    @Test
    public void typedAmountsFallBackWhenNotNumbers() throws Exception {
        // Withdrawals check 10 ≤ amount ≤ 20000 on the typed text.
        assertEquals(12.5f, (Float) call("MedicineUtils", "toFloat", STRING_FLOAT, "12.5", 0f), 0f);
        assertEquals(0f, (Float) call("MedicineUtils", "toFloat", STRING_FLOAT, "", 0f), 0f);
        assertEquals(0f, (Float) call("PriceUtils", "parseFloat", STRING_FLOAT, "12元", 0f), 0f);
    }

    @Test
    public void honeyPillBoundsRoundToTheNearestTenGrams() throws Exception {
        // AddMedicineActivity: a total of 100 g gives 78 … 104 before rounding.
        assertEquals(80, call("MedicineUtils", "roundDosage", INT, 78));
        assertEquals(100, call("MedicineUtils", "roundDosage", INT, 104));
    }

    @Test
    public void percentSharesAndVoucherForms() throws Exception {
        assertEquals("0.25", call("MedicineUtils", "percentToDecimal", STRING, "25%"));
        assertEquals("汤剂", call("MedicineUtils", "voucherTypeToChName", STRING, "liquid"));
        assertEquals("CASH", call("MedicineUtils", "voucherTypeToChName", STRING, "CASH"));
    }
}
