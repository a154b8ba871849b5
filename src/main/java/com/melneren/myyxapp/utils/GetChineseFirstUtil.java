/*
 * Builds an uppercase initials string from text by looking up the toneless pinyin of each Chinese
 * character with pinyin4j and keeping its first letter. Empty input returns an empty string.
 */
package com.melneren.myyxapp.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 取中文的拼音首字母(大写)，如"阳光小区"得到"YGXQ"。非汉字的字母转大写，其它字符原样保留
 */
public class GetChineseFirstUtil {

    public static String getSpells(String chinese) {
        if (Apputils.isEmpty(chinese)) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // Only the basic CJK block counts as Chinese. Other characters, including digits and
            // punctuation, pass through toUpperCase, which leaves non-letters unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // 多音字取第一个读音
                    if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                        builder.append(pinyins[0].charAt(0));
                    } else {
                        // When no reading is found or the format is rejected, the character itself
                        // is kept, so the output always has exactly one character per input char.
                        builder.append(c);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    builder.append(c);
                }
            } else {
                builder.append(Character.toUpperCase(c));
            }
        }
        return builder.toString();
    }
}
