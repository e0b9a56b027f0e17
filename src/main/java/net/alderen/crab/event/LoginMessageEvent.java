/*
 * Carries one message string, set once and returned unchanged by getMsg.
 */
package net.alderen.crab.event;

/**
 * 登陆注册成功返回接口
 */

public class LoginMessageEvent {
    private String msg;
    public LoginMessageEvent(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
