/*
 * Checks identity-card numbers of 15, 17 or 18 characters, and reads the birth date and sex from
 * them. Each check runs the same stages in order: a numeric value of minimum size, a two-digit
 * prefix looked up in a fixed code list, and a strict birth-date parse. For 17 and 18 characters,
 * a weighted mod-11 check character follows. All methods are static and share no state.
 */
package com.calvidor.managementlib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证帮助类
 * 
 * 
 */
public class IdCardHelper {

    /**
     * 验证17位身份证
     * 
     * @param Id
     * @param newId 通过时追加补上校验位的18位号码
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean CheckIDCard17(String Id, StringBuilder newId) {
        // 10^16 is the smallest 17-digit number, so the value needs at least 17 digits and no
        // leading zero. A non-numeric Id leaves -1 and fails here.
        long iPower = (long) Math.pow(10, 18 - 2);
        long lIdNum = -1;
        try {
            lIdNum = Long.parseLong(Id);
        } catch (NumberFormatException ex) {
        }

        if (lIdNum == -1 || lIdNum < iPower) {
            return false;
        }
        // The first two digits must occur among these x-separated codes.
        String address = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91";

        if (address.indexOf(Id.substring(0, 2)) == -1) {
            return false;
        }

        // Characters 7-14 hold the date as yyyyMMdd; for example, 19850312 becomes 1985-03-12.
        String birthday = Id.substring(6, 10) + "-" + Id.substring(10, 12) + "-"
                + Id.substring(12, 14);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date birthdate = null;
        try {
            // Non-lenient parsing rejects dates such as 1985-02-30 instead of rolling them over,
            // leaving birthdate null.
            fmt.setLenient(false);
            birthdate = fmt.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (birthdate == null) {
            return false;
        }

        int iSum = 0;
        // Pairs character 18-i with weight 2^(i-1) mod 11. For the first digit, i=18 gives 131072
        // % 11 = 7, the same weights Wis lists in CheckIDCard18.
        for (int i = 18; i > 1; i--) {
            int iVStr = Id.charAt(18 - i) - '0';
            int iVJq = (int) Math.pow(2, (i - 1)) % 11;
            iSum += iVJq * iVStr;
        }
        iSum = iSum % 11;
        String checkNum = "";
        // Remainder 0 gives 1, 1 gives 0, 2 gives x, and otherwise 12 - sum, so 3 gives 9 and 10
        // gives 2.
        switch (iSum) {
        case 0:
            checkNum = "1";
            break;
        case 1:
            checkNum = "0";
            break;
        case 2:
            checkNum = "x";
            break;
        default:
            checkNum = (12 - iSum) + "";
            break;
        }
        newId.append(Id).append(checkNum);
        return true;
    }

    /**
     * 验证18位身份证
     * 
     * @param Id
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean CheckIDCard18(String Id) {
        long iPower = (long) Math.pow(10, 18 - 2);
        long lIdNum = -1;
        try {
            // The first parse requires the leading 17 characters to be numeric. The second, with x
            // or X turned into 0, replaces that value when all characters parse.
            lIdNum = Long.parseLong(Id.substring(0, 17));
            lIdNum = Long.parseLong(Id.toLowerCase().replace('x', '0'));

        } catch (NumberFormatException ex) {
        }

        if (lIdNum == -1 || lIdNum < iPower) {
            return false;
        }
        String address = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91";

        if (address.indexOf(Id.substring(0, 2)) == -1) {
            return false;
        }

        String birthday = Id.substring(6, 10) + "-" + Id.substring(10, 12) + "-"
                + Id.substring(12, 14);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date birthdate = null;
        try {
            fmt.setLenient(false);
            birthdate = fmt.parse(birthday);
        } catch (ParseException e) {
        }
        if (birthdate == null) {
            return false;
        }

        // Checks[r] is the expected last character for sum remainder r.
        String[] Checks = "1,0,x,9,8,7,6,5,4,3,2".split(",");
        String[] Wis = "7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2".split(",");
        char[] Ais = Id.substring(0, 17).toCharArray();
        int iSum = 0;
        for (int i = 0; i < 17; i++) {
            int iW = Integer.valueOf(Wis[i]);
            int iA = Integer.valueOf(String.valueOf(Ais[i]));
            iSum += iW * iA;
        }
        int iJyWei = iSum % 11;
        String last = Checks[iJyWei];
        String id17 = Id.substring(17, 18);
        // Lowercasing lets a final X match the table's x.
        boolean result = last.equals(id17.toLowerCase());
        return result;
    }

    /**
     * 验证15位身份证
     * 
     * @param Id
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean CheckIDCard15(String Id) {
        long iPower = (long) Math.pow(10, 16 - 2);
        long lIdNum = -1;
        try {
            lIdNum = Long.parseLong(Id);
        } catch (NumberFormatException ex) {
        }

        if (lIdNum == -1 || lIdNum < iPower) {
            return false;
        }
        String address = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91";

        if (address.indexOf(Id.substring(0, 2)) == -1) {
            return false;
        }

        // The 15-character form has a two-digit year at characters 7-8, then month and day.
        String birthday = Id.substring(6, 8) + "-" + Id.substring(8, 10) + "-"
                + Id.substring(10, 12);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date birthdate = null;
        try {
            fmt.setLenient(false);
            birthdate = fmt.parse(birthday);
        } catch (ParseException e) {
        }
        if (birthdate == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取身份证号中的生日
     * 
     * @param IdCard
     * @return yyyy-MM-dd
     */
    public static String GetBrithdayFromIdCard(String IdCard) {
        // Returned for any length other than 15, 17 or 18. With 15 characters, the year has two
        // digits, so 850312 gives 85-03-12.
        String rtn = "1900-01-01";
        if (IdCard.length() == 15) {
            rtn = IdCard.substring(6, 8) + "-" + IdCard.substring(8, 10) + "-"
                    + IdCard.substring(10, 12);
        } else if (IdCard.length() == 18 || IdCard.length() == 17) {
            rtn = IdCard.substring(6, 10) + "-" + IdCard.substring(10, 12) + "-"
                    + IdCard.substring(12, 14);
        }
        return rtn;
    }

    /**
     * 获取身份证中的性别：证件号码的顺序码为双数的判定为女性，为单数的判定为男性
     * 
     * @param IdCard
     * @return 1:男 2:女
     */
    public static String GetSexFromIdCard(String IdCard) {
        // The sequence code is the last three characters for 15, and characters 15-17 for 18. For
        // example, an ending of 0123 reads 012, which is even, giving 2.
        String tmp = "";
        if (IdCard.length() == 15) {
            tmp = IdCard.substring(IdCard.length() - 3);
        } else if (IdCard.length() == 18) {
            tmp = IdCard.substring(IdCard.length() - 4).substring(0, 3);
        }
        // For any other length, tmp stays empty and Integer.valueOf throws NumberFormatException.
        int sx = Integer.valueOf(tmp);
        int outNum = sx % 2;
        String rtn = "";
        if (outNum == 0) {
            rtn = "2";
        } else {
            rtn = "1";
        }
        return rtn;
    }
}
