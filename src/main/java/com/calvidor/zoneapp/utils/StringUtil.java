/*
 * Static text helpers: a regex-based character check, mobile-number and identity-number rules, a
 * CJK-character test, and date extraction from free text. isCheckIdCard combines length rules,
 * IdCardHelper checks and the string isChinese test. It reports each rejection through
 * ToastUtil.DisplayToast, so it needs a Context that can show a toast. The methods keep no shared
 * state and may be called in any order.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvidor.managementlib.utils.IdCardHelper;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 检查字符串中是否包含特殊字符
     *
     * @param str
     * @param specialCharacter 特殊字符
     * @return
     */
    public static boolean containsAny(String str, String specialCharacter) {
        boolean containsAny = false;

        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(specialCharacter)) {
            int originalLength = str.length();
            // specialCharacter is used as a regular expression, not a literal. Every match is
            // stripped and the two lengths are compared, so "a#b" with "[#]" shrinks from 3 to 2
            // characters and returns true. A null or empty argument leaves the result false.
            int replacedLength = str.replaceAll(specialCharacter, "").length();

            containsAny = (originalLength != replacedLength);
        }

        return containsAny;
    }

    /**
     * 得到身份证的性别
     */
    public static String getGender(String accountText) {
        String result = "";
        // The parity of the sequence character decides the result: the 17th character for
        // 18-character numbers, the 15th for 15-character ones. Odd gives 男 and even gives 女, so a
        // 17th digit of 3 gives 男. Any other length gives 未知, and a non-digit at that position
        // throws NumberFormatException.
        if (accountText.length() == 18) {
            if (Integer.parseInt(accountText.substring(16, 17)) % 2 == 0) {
                result = "女";
            } else {
                result = "男";
            }

        } else if (accountText.length() == 15) {

            if (Integer.parseInt(accountText.substring(14, 15)) % 2 == 0) {
                result = "女";
            } else {
                result = "男";
            }
        } else {
            result = "未知";
        }
        return result;
    }


    public static boolean isMobile(String mobiles) {
        // Accepts exactly 11 digits starting 13, 15, 17 or 18. The class [^4,\D] admits any digit
        // except 4, so 15412345678 fails while 13812345678 passes.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证香港身份证号码
     * <p/>
     * 身份证前2位为英文字符，如果只出现一个英文字符则表示第一位是空格，对应数字58  前2位英文字符A-Z分别对应数字10-35
     * 最后一位校验码为0-9的数字加上字符"A"，"A"代表10
     * <p/>
     * 将身份证号码全部转换为数字，分别对应乘的9-1倍，将乘积相加
     * 将加出来的和除以11，如果能够除尽则符合
     *
     * @param idCard
     * @return
     */
    public static boolean validateHKCard(String idCard) {
        // Drops parentheses, and also any | because the bracket class lists it, so a check digit
        // written as (3) becomes the plain last character.
        String card = idCard.replaceAll("[\\(|\\)]", "");
        Integer sum = 0;

        if (card.length() == 9) {
            // Nine characters means two leading letters. Each letter is its uppercased char code
            // minus 55 (A is 65 - 55 = 10), weighted 9 and then 8. The first letter is then
            // dropped, so both branches continue with an 8-character string.
            sum = (Integer.valueOf(card.substring(0, 1).toUpperCase().toCharArray()[0]) - 55) * 9
                    + (Integer.valueOf(card.substring(1, 2).toUpperCase().toCharArray()[0]) - 55) * 8;
            card = card.substring(1, 9);
        } else {
            // With one letter, the empty first position counts as 58 × 9 = 522. For A123456(3):
            // 522 + 10 × 8 = 602, the digits weighted 7 down to 2 add 77, and the check digit 3
            // adds 3 (an A would add 10). The total 682 = 11 × 62 passes.
            sum = 522 + (Integer.valueOf(card.substring(0, 1).toUpperCase().toCharArray()[0]) - 55) * 8;
        }

        String mid = card.substring(1, 7);
        String end = card.substring(7, 8);
        Integer iflag = 7;
        for (char c : mid.toCharArray()) {
            sum = sum + Integer.valueOf("" + c) * iflag;
            iflag = iflag - 1;
        }

        if (end.toUpperCase().equals("A")) {
            sum = sum + 10;
        } else {
            sum = sum + Integer.valueOf(end);
        }

        return sum % 11 == 0;
    }

    // 根据Unicode编码判断中文汉字和符号
    private static boolean isChinese(char c) {
        // Punctuation and half/full-width form blocks count as well as ideographs, so a lone
        // full-width comma makes isChinese(String) return true.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    // 判断一个字符串是否含有中文
    public static boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCheckIdCard(Context context, String accountText) {
        // Null or empty input returns false with no toast. Any length other than 15, 18 or 10
        // fails. Lengths 15 and 18 go to IdCardHelper, and length 10 fails only if some character
        // passes isChinese, so A123456(3) is accepted. Every failure shows the same error string.
        boolean isFalg = true;
        if (!Util.isNullOrEmpty(accountText)) {
            if (accountText.length() == 15 || accountText.length() == 18 || accountText.length() == 10) {
                isFalg = true;
            } else {
                ToastUtil.DisplayToast(context, context.getResources().getString(R.string.membersregister_page_identitycard_error), false);
                isFalg = false;
            }
            if (accountText.length() == 15) {
                boolean flag = IdCardHelper.CheckIDCard15(accountText);
                if (!flag) {
                    ToastUtil.DisplayToast(context, context.getResources().getString(R.string.membersregister_page_identitycard_error), false);
                    isFalg = false;
                }
            } else if (accountText.length() == 18) {
                boolean flag = IdCardHelper.CheckIDCard18(accountText);
                if (!flag) {
                    ToastUtil.DisplayToast(context, context.getResources().getString(R.string.membersregister_page_identitycard_error), false);
                    isFalg = false;
                }
            } else if (accountText.length() == 10) {
                boolean isChinseFalg = isChinese(accountText);
                if (isChinseFalg) {
                    ToastUtil.DisplayToast(context, context.getResources().getString(R.string.membersregister_page_identitycard_error), false);
                    isFalg = false;
                }
            }
        } else {
            isFalg = false;
        }
        return isFalg;
    }


    /**
     * 从字符串中提取时间
     * 依次匹配yyyy-MM-dd HH:mm、yyyy-MM-dd和yyyy年MM月dd日格式，返回第一个匹配到的结果
     *
     * @param sourceString 源字符串
     * @return 时间匹配结果
     */

    public static String SearchDateByStr(String sourceString) {
        // Newlines become spaces so that a date followed by a time on the next line still fits
        // p1's single space. A null source throws here, because this line runs outside the try.
        sourceString = sourceString.replaceAll("\\r?\\n", " ");
        String outString = null;
        List<String> results;
        Matcher match;
        // Separators may be any ASCII punctuation, | or /, so 99.1.2 3:04 matches p1. p3 covers
        // the 年/月/日 form, which is not ASCII punctuation, and returns e.g. 99年1月2日 with its
        // trailing 日. Each pattern has one group, so results holds at most one entry.
        String p1 = "(\\d{1,4}[\\p{Punct}|\\/]\\d{1,2}[\\p{Punct}|\\/]\\d{1,2} \\d{1,2}:\\d{1,2})";
        String p2 = "(\\d{1,4}[\\p{Punct}|\\/]\\d{1,2}[\\p{Punct}|\\/]\\d{1,2})";
        String p3 = "(\\d{1,4}[\\\\年|\\/]\\d{1,2}[\\\\月|\\/]\\d{1,2}[\\\\日|\\/])";
        try {
            // p1 searches the whole text before p2 is tried. So in "1-2-3 then 4-5-6 7:08" the
            // later "4-5-6 7:08" wins over the earlier bare date.
            match = Pattern.compile(p1, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(sourceString);
            if (match.find() && match.groupCount() >= 1) {
                results = new ArrayList<>();
                for (int i = 1; i <= match.groupCount(); i++) {
                    String group = match.group(i);
                    results.add(group);
                }
            } else {
                results = Collections.emptyList();
            }
            if (results.size() > 0) {
                outString = results.get(0).trim();
            } else {
                match = Pattern.compile(p2, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(sourceString);
                if (match.find() && match.groupCount() >= 1) {
                    results = new ArrayList();
                    for (int i = 1; i <= match.groupCount(); i++) {
                        String group = match.group(i);
                        results.add(group);
                    }
                } else {
                    results = Collections.emptyList();
                }
                if (results.size() > 0) {
                    outString = results.get(0).trim();
                } else {
                    match = Pattern.compile(p3, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(sourceString);
                    if (match.find() && match.groupCount() >= 1) {
                        results = new ArrayList();
                        for (int i = 1; i <= match.groupCount(); i++) {
                            String group = match.group(i);
                            results.add(group);
                        }
                    } else {
                        results = Collections.emptyList();
                    }
                    if (results.size() > 0) {
                        outString = results.get(0).trim();
                    }
                }
            }
        } catch (Exception e) {
        }
        // null when no pattern matches or when an exception is swallowed by the empty catch.
        return outString;
    }


    /**
     * 根据消息内容加工显示详情
     *
     * @param origin 详情
     * @return 经过转化后的详情
     */
    public static String convertDateDetailsMsg(String origin) {
        // Null or empty input is returned unchanged. Otherwise an ideographic space and an ASCII
        // space are prefixed as the indent.
        String convert = origin;

        // 消息详情内容不为空
        if (!TextUtils.isEmpty(origin)) {
            // 详情内容加缩进
            convert = "　 " + origin;
        }

        return convert;
    }
}
