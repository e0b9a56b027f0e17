/*
 * Holds one string, possibly null, set at construction; several events extend it and read it
 * through getMsg.
 */
package net.alderen.crab.event;

/**
 * EventBus 通信String类型
 */

public class BaseStringEvent {

    /**
     * 信息
     */
    private String msg;

    public BaseStringEvent(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
