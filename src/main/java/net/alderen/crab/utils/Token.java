/*
 * Supplies a token string that is a fixed constant; nothing in the class changes it.
 */
package net.alderen.crab.utils;

public class Token {
    private static String token="12313123";

    public static String getToken() {
        return token;
    }
}
