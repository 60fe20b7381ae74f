/*
 * Validates identity card numbers of 15 and 18 characters and upgrades 15-character numbers to 18.
 * Every check runs the same stages. It tests length and digits, looks up the two-digit area prefix
 * in VALID_AREA_CODES, and requires a birth date that survives a parse-and-format round trip. For
 * 18 characters it also derives a check character with weightedSum and getCheckCode. convert15To18
 * runs the same stages and appends the computed check character instead of comparing it. A failed
 * date parse gives null or false rather than an exception.
 */
package com.m4399.renvania.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class IdCardUtil {
    /**
     * Two-character prefixes accepted as the area part; the lookup is a linear scan using exact
     * string matches.
     */
    private static String[] VALID_AREA_CODES = new String[]{
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71",
            "81", "82",
            "91"
    };
    /**
     * Per-position multipliers for weightedSum, which only sums when this array is as long as the
     * digit array.
     */
    private static int[] ID_WEIGHTS = new int[]{};

    private static boolean isValidAreaCode(String areaCode) {
        for (String code : VALID_AREA_CODES) {
            if (code.equals(areaCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将15位身份证升级为18位
     *
     * @param idCard 15位身份证
     * @return String 18位身份证
     */
    public static String convert15To18(String idCard) {
        if (idCard == null) {
            return null;
        }

        // 15位的全数字
        if (idCard.length() != 15) {
            return null;
        }
        if (!isAllDigits(idCard)) {
            return null;
        }

        // 是否有效的省份
        if (!isValidAreaCode(idCard.substring(0, 2))) {
            return null;
        }

        // 生日的日期有效性
        String birthStr = idCard.substring(6, 12);
        SimpleDateFormat birthFormat = new SimpleDateFormat("");
        try {
            Date birthDate = birthFormat.parse(birthStr);
            String validBirthStr = birthFormat.format(birthDate);
            // Rejects strings the formatter renders differently after parsing, such as an
            // out-of-range day that lenient parsing rolls into the next month.
            if (!validBirthStr.equals(birthStr)) {
                return null;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(birthDate);
            char[] idCharArray;
            int[] idConstIntArray;
            StringBuilder idBuffer = new StringBuilder();
            // The calendar supplies the full year, which replaces the two year digits at positions
            // 6 and 7; substring(8) keeps the rest, so with a four-digit year 6 + 4 + 7 characters
            // give 17 before the check character.
            String year = String.valueOf(cal.get(Calendar.YEAR));
            idBuffer.append(idCard.substring(0, 6));
            idBuffer.append(year);
            idBuffer.append(idCard.substring(8));

            // 获取校验符
            idCharArray = idBuffer.toString().toCharArray();
            // Only digits reach this point, so toIntArray does not throw here.
            idConstIntArray = toIntArray(idCharArray);
            int checkSum = weightedSum(idConstIntArray);
            String checkCode = getCheckCode(checkSum);
            // A null check code makes the whole conversion return null rather than a 17-character
            // result.
            if (checkCode != null) {
                idBuffer.append(checkCode);
            } else {
                return null;
            }
            return idBuffer.toString();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 是每一位都是数字
     *
     * @param str cardNo
     * @return boolean
     */
    private static boolean isAllDigits(String str) {
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断身份证号码是否有效,忽略大小写
     *
     * @param idCard 18/15位身份证号码
     * @return boolean
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || "".equals(idCard)) {
            return false;
        }

        // Any length other than 15, including 16 or 19, goes to the 18-character check, which
        // rejects it.
        if (idCard.length() == 15) {
            return isValid15IdCard(idCard);
        } else {
            return isValid18IdCard(idCard);
        }
    }

    /**
     * 判断身份证号码是否有效
     *
     * @param idCard 15位身份证号码
     * @return boolean
     */
    public static boolean isValid15IdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // 15位的全数字
        if (idCard.length() != 15) {
            return false;
        }
        if (!isAllDigits(idCard)) {
            return false;
        }
        // 是否有效的省份
        if (!isValidAreaCode(idCard.substring(0, 2))) {
            return false;
        }

        // 生日的日期有效性
        String birthStr = idCard.substring(6, 12);
        SimpleDateFormat birthFormat = new SimpleDateFormat("");
        try {
            Date birthDate = birthFormat.parse(birthStr);
            String validBirthStr = birthFormat.format(birthDate);
            if (!validBirthStr.equals(birthStr)) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 判断身份证号码是否有效
     *
     * @param idCard 18位身份证号码
     * @return boolean
     */
    public static boolean isValid18IdCard(String idCard) {
        if (idCard == null) {
            return false;
        }

        // 18位的全数字
        if (idCard.length() != 18) {
            return false;
        }
        // Only the first 17 characters must be digits; the last one is the check character and is
        // tested separately.
        String provinceAndBirthAndCard = idCard.substring(0, 17);
        if (!isAllDigits(provinceAndBirthAndCard)) {
            return false;
        }

        // 是否有效的省份
        if (!isValidAreaCode(idCard.substring(0, 2))) {
            return false;
        }

        // 生日的日期有效性
        String birthStr = idCard.substring(6, 14);
        SimpleDateFormat birthFormat = new SimpleDateFormat("");
        try {
            Date birthDate = birthFormat.parse(birthStr);
            String validBirthStr = birthFormat.format(birthDate);
            if (!validBirthStr.equals(birthStr))
                return false;
        } catch (ParseException e) {
            return false;
        }

        // 校验符
        String checkCode = idCard.substring(17, 18);
        int checkSum = weightedSum(toIntArray(provinceAndBirthAndCard
                .toCharArray()));
        String validCheckCode = getCheckCode(checkSum);
        if (validCheckCode != null) {
            if (!checkCode.equalsIgnoreCase(validCheckCode)) { // 校验失败
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 将身份证的每位和对应位的加权因子相乘之后，再得到和值
     *
     * @return int
     */
    private static int weightedSum(int[] idArray) {
        int result = 0;
        // When the lengths differ the sum is 0 rather than a partial result.
        if (ID_WEIGHTS.length != idArray.length) {
            return result;
        }
        // The inner loop only contributes at j == i, so each digit is multiplied by the weight at
        // its own position; digits {3,4} with weights {2,5} give 3*2 + 4*5 = 26.
        for (int i = 0; i < idArray.length; i++) {
            for (int j = 0; j < ID_WEIGHTS.length; j++) {
                if (i == j) {
                    result += idArray[i] * ID_WEIGHTS[j];
                }
            }
        }
        return result;
    }

    /**
     * 通过身份证的加权因子之和取模得到校验位
     */
    private static String getCheckCode(int sum) {
        String checkCode;
        // The remainder picks the check character; a negative sum gives a negative remainder,
        // which falls to default and yields null.
        switch (sum % 11) {
            case 10:
                checkCode = "2";
                break;
            case 9:
                checkCode = "3";
                break;
            case 8:
                checkCode = "4";
                break;
            case 7:
                checkCode = "5";
                break;
            case 6:
                checkCode = "6";
                break;
            case 5:
                checkCode = "7";
                break;
            case 4:
                checkCode = "8";
                break;
            case 3:
                checkCode = "9";
                break;
            case 2:
                checkCode = "";
                break;
            case 1:
                checkCode = "0";
                break;
            case 0:
                checkCode = "1";
                break;
            default:
                checkCode = null;
                break;
        }
        return checkCode;
    }

    /**
     * 将字符数组转为整型数组
     *
     * @throws NumberFormatException 转换错误抛出异常
     */
    private static int[] toIntArray(char[] charArray)
            throws NumberFormatException {
        // Each character is parsed on its own, so any non-digit throws NumberFormatException to
        // the caller.
        int[] intArray = new int[charArray.length];
        int index = 0;
        for (char c : charArray) {
            intArray[index] = Integer.parseInt(String.valueOf(c));
            index++;
        }
        return intArray;
    }

}
