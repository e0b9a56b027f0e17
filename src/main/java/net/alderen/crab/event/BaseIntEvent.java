/*
 * Holds one int set at construction and returned unchanged by getMsg.
 */
package net.alderen.crab.event;

/**
 * EventBus 基类
 */

public class BaseIntEvent {

    private int msg;

    public BaseIntEvent(int msg){
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
