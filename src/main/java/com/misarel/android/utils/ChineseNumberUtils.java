/*
 * Converts a non-negative int to Chinese numerals. toChinese splits the number into 4-digit
 * sections from the lowest up and converts each with toChineseSection. It appends 万 or 亿 to
 * non-zero sections and puts a 零 before a section whose lower neighbour had a leading zero.
 * Example: 10010 gives sections 10 then 1, which build 一十, then 零一十, then 一万零一十. A negative number
 * skips the loop and returns an empty result.
 */
package com.misarel.android.utils;

public class ChineseNumberUtils {

    private static String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static String[] units = {"", "十", "百", "千"};

    private static String[] bigUnits = {"", "万", "亿"};

    /**
     * 将数字转换成中文形式
     */
    public static String toChinese(int num) {
        String chinese = "";
        if (num == 0) {
            return "零";
        }

        //标记上一个(更低位的)分段是否有前导零,true说明该分段(4位)有前导零
        boolean isLastSectionLeadingZero = false;

        for (int unitIndex = 0; num > 0; unitIndex++) {
            int section = num % 10000;//获取最后一个4位
            //如果上一个分段有前导零,那么先补个零
            if (isLastSectionLeadingZero)
                chinese = digits[0] + chinese;

            String sectionChinese = toChineseSection(section);

            //非零分段最后加上万,亿等单位
            if (section != 0)
                sectionChinese = sectionChinese + bigUnits[unitIndex];

            chinese = sectionChinese + chinese;
            // A section of 1 to 999 has a leading zero, so the next, higher section is followed by
            // 零. An all-zero section does the same when lower digits follow that do not already
            // start with 零.
            isLastSectionLeadingZero = ((section < 1000)
                    && (section > 0 || (!chinese.isEmpty() && !chinese.startsWith(digits[0]))));//标记当前分段有前导零
            num /= 10000;//去除最后一个分段

        }

        //两位数或者三位数时要去除"一十"中的"一"
        if ((chinese.length() == 2 || chinese.length() == 3) && chinese.contains("一十")) {
            // Drops the first character, e.g. 15 becomes 一十五 and then 十五, and 100000 becomes 一十万
            // and then 十万.
            chinese = chinese.substring(1, chinese.length());
        }
        // Handles longer results, e.g. 150000 becomes 一十五万 and then 十五万.
        if (chinese.indexOf("一十") == 0)
            chinese = chinese.replaceFirst("一十", "十");
        return chinese;
    }

    /**
     * 每个分段内的转换
     */
    public static String toChineseSection(int sectionNum) {
        StringBuilder chineseSection = new StringBuilder();
        //标记上一位是否有零,true表示上一位为非零
        boolean lastPositionNoZero = false;
        //决定一个分段中的每一位是否需要是否需要插入单位，如果当前一位为零，则不需要插入单位
        int unitPos = 0;
        // Reads digits from the lowest up. Trailing zeros add nothing, and a run of inner zeros
        // adds a single 零. Example: 1010 gives 一十, then 零一十, then 一千零一十.
        while (sectionNum > 0) {
            int v = sectionNum % 10;
            if (v == 0) {
                if (lastPositionNoZero) {
                    chineseSection.insert(0, digits[0]);
                    lastPositionNoZero = false;
                }
            } else {
                chineseSection.insert(0, units[unitPos]);
                chineseSection.insert(0, digits[v]);
                lastPositionNoZero = true;
            }
            unitPos++;
            //一个section最多四位(千百十个),除以10去除上一个
            sectionNum /= 10;
        }

        return chineseSection.toString();
    }
}
