/*
 * Rounds a BigDecimal up to a multiple of ten by dividing at scale 0 with CEILING rounding and
 * multiplying back.
 */
package com.misarel.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * CEILING rounds toward positive infinity, so negatives move toward zero: -15 gives -1.5, then -1,
 * then -10. Decimals round up: 12.3 gives 1.23, then 2, then 20.
 */
public class DecimalRounder {


    /**
     * 向上取整到最接近的10的倍数（整十）
     * 例如：1->10，11->20，21->30
     *
     * @param input 输入的数字
     * @return 向上取整到10倍数的结果，整数类型
     */
    public static BigDecimal roundUpToTens(BigDecimal input) {
        // 检查输入是否为null，null返回0
        if (input == null) {
            return BigDecimal.ZERO;
        }

        // 直接除以10并向上取整，然后乘以10即可得到结果
        // 这个方法会自动处理整数和小数输入，最终结果为整数
        return input.divide(BigDecimal.TEN, 0, RoundingMode.CEILING)
                .multiply(BigDecimal.TEN);
    }
}
