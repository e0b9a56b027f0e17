/*
 * Carries one message string, stored as given, for subscribers to read.
 */
package net.alderen.crab.event;

public class EditUserInfoEvent {
    private String msg;
    public EditUserInfoEvent(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
