/*
 * Regex checks for form input; each method throws NullPointerException on null.
 */
package net.alderen.crab.utils;

public class CheckEditText {
    public static boolean isMobileNum(String s) {
        return s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6位短信验证码
     */
    public static boolean isPassword(String s) {
        return s.matches("^\\d{6}$");
    }

    public static boolean isEmailAdress(String s) {
        return s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
