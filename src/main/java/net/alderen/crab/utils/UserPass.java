/*
 * Returns the same fixed password string on every call; nothing is read from storage.
 */
package net.alderen.crab.utils;

public class UserPass {
    public static String getUserPassword(){
        // TODO 这里用一个placeholder占位，要用是再改
        return "123456";
    }
}
