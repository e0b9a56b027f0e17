/*
 * Carries one login result string across EventBus; it is set only in the constructor.
 */
package net.alderen.crab.activity.Login.MobileLogin;

public class MobileLoginMessageEvent {
    private String msg;

    public MobileLoginMessageEvent(String msg){
        this.msg = msg;
    }

    public String getMsg(){
        return msg;
    }
}
