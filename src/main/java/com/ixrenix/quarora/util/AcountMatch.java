/*
 * Static regex checks on account input strings, each done with String.matches. Each pattern must
 * therefore cover the whole string, and a null argument throws.
 */
package com.ixrenix.quarora.util;

public class AcountMatch {
    static String NUMBER_CHA = "^[0-9A-Za-z]{6,16}$";
    static String NUMBER_CHA_SIX = "^[0-9A-Za-z]{6}$";
    /**
     * Six or more digits, up to 1000.
     */
    static String NUMBER = "^[0-9]{6,1000}$";
    static String ZONE_NUMBER = "^[0-9]{3,4}$";
    static String TEL_NUMBER = "^[0-9]{7,8}$";
    /**
     * With matches, the whole string must be one word character repeated, so "aaa" passes and
     * "aab" fails.
     */
    static String SAME_NUM_CHA = "(\\w)(\\1)+";
    /**
     * Eleven digits in total, the first of which is 1.
     */
    static String PHONE_NUMBER = "^[1][0-9][0-9]{9}$";

    /*邮箱正则匹配*/
    static String EMAIL = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
    /*
     * 数字和字母 6-16位以内
     */
    public static boolean getNumber_char(String str) {
        return str.matches(NUMBER_CHA);
    }

    public static boolean getNumber_char_six(String str) {
        return str.matches(NUMBER_CHA_SIX);
    }

    public static boolean getSame_Number_char(String str) {
        return str.matches(SAME_NUM_CHA);
    }

    /*
     * 长度大于5的数字
     */
    public static boolean getNumber(String str) {
        return str.matches(NUMBER);
    }

    /*
     * 区号
     */
    public static boolean getZone_Number(String str) {
        return str.matches(ZONE_NUMBER);
    }

    /*
     * 号码
     */
    public static boolean getTel_Number(String str) {
        return str.matches(TEL_NUMBER);
    }

    /*
     * 手机号码
     */
    public static boolean getPhone_Number(String str) {
        return str.matches(PHONE_NUMBER);
    }

    public static boolean getEmail(String str)
    {
        return str.matches(EMAIL);
    }

}
