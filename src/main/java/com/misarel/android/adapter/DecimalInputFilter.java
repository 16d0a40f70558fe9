/*
 * Limits an input field to non-negative decimals with at most maxDecimalPlaces digits after the
 * point, two unless set otherwise. The digit-and-point check of DigitsKeyListener runs first; the
 * insertion is then measured against a point already before the cursor or a point inside the
 * inserted text. An insertion that would exceed the limit is rejected whole by returning an empty
 * string, while an accepted one is returned unchanged.
 */
package com.misarel.android.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter extends DigitsKeyListener {
    // 小数点后允许的位数
    private int maxDecimalPlaces = 2;

    public DecimalInputFilter() {
        // 允许输入数字和小数点，但不允许负号
        super(false, true);
    }

    /**
     * 设置小数位数
     * @param max 最大小数位数
     */
    public DecimalInputFilter setMaxDecimalPlaces(int max) {
        this.maxDecimalPlaces = max;
        // Returns this so the setter can be chained after construction.
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 调用父类的过滤方法，只允许数字和小数点
        CharSequence superResult = super.filter(source, start, end, dest, dstart, dend);

        // 如果父类过滤结果不为空，使用它的过滤范围
        if (superResult != null) {
            // When the parent rewrites the insertion, the indices are rebased onto its result so
            // the checks below measure what will actually be inserted.
            end = superResult.length();
            source = superResult;
            start = 0;
        }

        // 计算实际输入的字符数
        int len = end - start;

        // 如果长度为0，直接返回source（删除操作）
        if (len == 0) {
            return source;
        }

        // 处理以小数点开头的情况，如 .1 变成 0.1
        if (source.toString().equals(".") && dstart == 0 && dest.length() - dend <= maxDecimalPlaces) {
            // Example: the field holds "25" and "." is typed at the start, so 2 - 0 = 2 digits
            // follow, within the limit, and the field becomes "0.25".
            return "0.";
        }

        int destLength = dest.length();

        // 插入位置之前已有小数点：检查插入后的小数位数
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // Counts the existing characters after the point, less those replaced, plus the insert. Example: "1.2"
                // + "3" gives 2, accepted; one more digit gives 3, rejected.
                int decimalPlaces = destLength - (i + 1) - (dend - dstart) + len;
                return decimalPlaces <= maxDecimalPlaces ? new SpannableStringBuilder(source, start, end) : "";
            }
        }

        // 新插入的内容带有小数点：其后字符加上替换位置之后的已有字符不能超过小数位数
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // Example: pasting ".456" at the end of "12" gives 0 + 3 = 3 digits after the
                // point, over the limit of 2, so it is rejected.
                if (destLength - dend + (end - (i + 1)) > maxDecimalPlaces) {
                    return "";
                }
                break;
            }
        }

        // 返回过滤后的字符串
        return new SpannableStringBuilder(source, start, end);
    }
}
