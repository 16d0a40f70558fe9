package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Money (kept in cents, shown in yuan) and dosage bounds, through the calls the prescription and
 * income screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyAndDoseTest {

    @Test
    public void centsAreShownAsYuanWithTwoDecimals() {
        // "-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()) on the auxiliary prescription.
        assertEquals("5.00", PriceFormatUtil.formatPrice(500.0));
        assertEquals("123.45", MedicineUtils.formatPrice(12345.0));
        // The inquiry price cap shown on the prescription screens.
        assertEquals("¥2000.00", PriceUtils.formatPriceWithSymbol(200000));
        assertEquals("0.99", MedicineUtils.centsToYuan(99));
        assertEquals("-1.50", MedicineUtils.formatFenToYuan(-150));
        assertEquals("12.35", MedicineUtils.formatFloatPrice(1234.5f));
    }

    @Test
    public void decoctionFeeIsRoundedUpToWholeYuan() {
        // FYPrescribingActivity: ceil(centsToYuan(fee)), then "¥" + formatMoney(yuan).
        int yuan = (int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(2901)));
        assertEquals(30, yuan);
        assertEquals("30.00", PriceUtils.formatMoney((float) yuan));
    }

    @Test
    public void typedAmountsFallBackWhenNotNumbers() {
        // Withdrawals check 10 ≤ amount ≤ 20000 on the typed text.
        assertEquals(12.5f, MedicineUtils.toFloat("12.5", 0f), 0f);
        assertEquals(0f, MedicineUtils.toFloat("", 0f), 0f);
        assertEquals(0f, PriceUtils.parseFloat("12元", 0f), 0f);
    }

    @Test
    public void honeyPillBoundsRoundToTheNearestTenGrams() {
        // AddMedicineActivity: a total of 100 g gives 78 … 104 before rounding.
        assertEquals(80, MedicineUtils.roundDosage(78));
        assertEquals(100, MedicineUtils.roundDosage(104));
    }

    @Test
    public void pasteYieldCountsThePiecesOfAWeighedItem() {
        // AddMedicineActivity, 膏方 in jars: 100 g of a herb at ratio 0.1, and 2 pieces of item 238 at 20 g each.
        GetAllMedicineResponse.DataBean herb = new GetAllMedicineResponse.DataBean();
        herb.setId(1);
        herb.setKind("0");
        herb.setMedicinalNum(100);
        herb.setChangeRatio(0.1f);
        GetAllMedicineResponse.DataBean pieces = new GetAllMedicineResponse.DataBean();
        pieces.setId(238);
        pieces.setMedicinalNum(2);
        pieces.setChangeRatio(1);
        assertEquals(50, MedicineUtils.calculatePlasterResult(Arrays.asList(herb, pieces), "膏方", "a").totalGranuleWeight);
    }

    @Test
    public void percentSharesAndVoucherForms() {
        assertEquals("0.25", MedicineUtils.percentToDecimal("25%"));
        assertEquals("汤剂", MedicineUtils.voucherTypeToChName("liquid"));
        assertEquals("CASH", MedicineUtils.voucherTypeToChName("CASH"));
    }
}
