package com.misarel.android.common.okhttp.response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a pasted delivery text ("张三 13800138000 北京市海淀区...") into receiver name, phone and
 * the address part. The area names (province ... street) are matched by the caller against its
 * area lists, so they are left null here.
 */
public class AddressParser {

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)(?:\\+?86)?(1[3-9]\\d{9})(?!\\d)");
    private static final Pattern LANDLINE = Pattern.compile("(?<!\\d)(0\\d{2,3}-?\\d{7,8})(?!\\d)");
    // Words that mark a segment as part of an address rather than a name.
    private static final Pattern ADDRESS_WORD = Pattern.compile(".*(省|市|区|县|镇|乡|街|路|道|村|号|楼|室|巷|弄|栋|单元|小区|大厦).*");
    private static final Pattern NAME = Pattern.compile("^[\\u4E00-\\u9FA5·]{2,5}$|^[A-Za-z][A-Za-z .]{1,19}$");

    public static class ParsedAddress {
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String street;
        public String detail;
        /** The text left once name and phone are taken out: the address. */
        public String content;
    }

    public static ParsedAddress parseAddress(String text) {
        ParsedAddress parsed = new ParsedAddress();
        if (text == null) {
            parsed.content = "";
            return parsed;
        }
        String rest = text;
        // Labels such as "收货人：", "手机号码：", "所在地区：" carry no data.
        rest = rest.replaceAll("(收货人|收件人|姓名|联系人|手机号码|手机号|手机|电话|联系电话|所在地区|详细地址|地址)[:：]", " ");

        Matcher m = MOBILE.matcher(rest);
        if (m.find()) {
            parsed.phone = m.group(1);
            rest = rest.substring(0, m.start()) + " " + rest.substring(m.end());
        } else {
            m = LANDLINE.matcher(rest);
            if (m.find()) {
                parsed.phone = m.group(1);
                rest = rest.substring(0, m.start()) + " " + rest.substring(m.end());
            }
        }

        // The name is the first short segment that reads like a name and not like an address.
        String[] segments = rest.split("[\\s,，;；、|]+");
        StringBuilder content = new StringBuilder();
        for (String segment : segments) {
            String s = segment.trim();
            if (s.isEmpty()) {
                continue;
            }
            if (parsed.name == null && NAME.matcher(s).matches() && !ADDRESS_WORD.matcher(s).matches()) {
                parsed.name = s;
                continue;
            }
            content.append(s);
        }
        parsed.content = content.toString();
        return parsed;
    }
}
