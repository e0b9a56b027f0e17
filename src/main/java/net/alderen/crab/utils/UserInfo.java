/*
 * Returns the same fixed user id on every call; nothing is read from a stored login.
 */
package net.alderen.crab.utils;

public class UserInfo {
    /**
     * 获取用户的id
     */
    public static int getUserId(){
        // TODO 这里用一个placeholder占位，要用是再改
        return 23333;
    }
}
