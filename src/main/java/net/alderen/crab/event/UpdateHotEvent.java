/*
 * String event whose message BaseStringEvent stores and getMsg returns unchanged.
 */
package net.alderen.crab.event;

/**
 * 更新所有ReviewItem
 */

public class UpdateHotEvent extends BaseStringEvent{

    public UpdateHotEvent(String msg) {
        super(msg);
    }
}
