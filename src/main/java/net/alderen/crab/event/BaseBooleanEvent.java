/*
 * Holds one boolean set at construction and read through getMsg; several events extend it.
 */
package net.alderen.crab.event;

/**
 * EventBus 基类
 */

public class BaseBooleanEvent {

    private boolean msg;

    public BaseBooleanEvent(boolean msg){
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}
