/*
 * Checks the small text helpers the forms call: emoji detection, whole-text regex matching,
 * numeric checks, merging comma-separated ids, sorting districts by initial and formatting cache
 * sizes. Each test feeds fixed input and compares against exact expected output.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misarel.android.common.okhttp.response.AddressResponseData1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Input checks and small text rules the forms rely on. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void emojiInPrescriptionFieldsAreCaught() {
        assertTrue(EmojiUtils.containsEmoji("头痛😀"));
        // The sun sign sits in the basic plane, unlike the face in the line above, so single-unit
        // symbols count as well as surrogate pairs.
        assertTrue(EmojiUtils.containsEmoji("失眠☀"));
        // Full-width punctuation, CJK text and digits are not emoji, and the empty string has
        // none.
        assertFalse(EmojiUtils.containsEmoji("风寒感冒，咳嗽3天。"));
        assertFalse(EmojiUtils.containsEmoji(""));
    }

    @Test
    public void phoneAndPasswordFormatsAreCheckedOnTheWholeText() {
        // In "13800138000", the pattern takes 1, then at least one digit, then nine, which needs
        // 11 or more digits. "2380013800" fails at its first character.
        assertTrue(EmojiUtils.matches("13800138000", "^[1][0-9]+\\d{9}$"));
        assertFalse(EmojiUtils.matches("2380013800", "^[1][0-9]+\\d{9}$"));
        String password = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![0-9A-Z]+$)(?![0-9a-z]+$)[a-zA-Z0-9]{8,18}";
        assertTrue(EmojiUtils.matches("Abc12345", password));
        // Only digits and lower case letters: the (?![0-9a-z]+$) lookahead rejects it. "Abc12345"
        // mixes upper, lower and digits within 8 to 18 characters.
        assertFalse(EmojiUtils.matches("abc12345", password));
        assertTrue(EmojiUtils.isNumeric("12.50"));
        // The trailing CJK character makes it non-numeric; a decimal point alone does not.
        assertFalse(EmojiUtils.isNumeric("12元"));
    }

    @Test
    public void partnerNumbersMergeWithoutRepeats() {
        // This is a union in first-seen order: P2 appears in both lists but is written once.
        assertEquals("P1,P2,P3", SpanUtils.mergeIds("P1,P2", "P2,P3"));
        // An empty first list adds no leading comma.
        assertEquals("P3", SpanUtils.mergeIds("", "P3"));
    }

    @Test
    public void districtsAreGroupedByTheirInitial() {
        List<AddressResponseData1> list = new ArrayList<>();
        for (String p : new String[]{"W", "C", "W", "B"}) {
            AddressResponseData1 area = new AddressResponseData1();
            area.setP(p);
            list.add(area);
        }
        // Sorting by the initial keeps duplicates: the two "W" rows both stay, after "B" and "C".
        List<AddressResponseData1> sorted = ListUtils.sort(list);
        assertEquals("B", sorted.get(0).getP());
        assertEquals("C", sorted.get(1).getP());
        assertEquals("W", sorted.get(2).getP());
        assertEquals("W", sorted.get(3).getP());
    }

    @Test
    public void cacheSizeIsShownInReadableUnits() {
        assertEquals("0KB", CacheUtil.formatSize(500));
        // 1536 / 1024 = 1.5. A size below 1024 bytes is expected as "0KB", and an exact 2 MiB is
        // expected without decimals.
        assertEquals("1.5KB", CacheUtil.formatSize(1536));
        assertEquals("2MB", CacheUtil.formatSize(2 * 1024 * 1024));
    }

}
