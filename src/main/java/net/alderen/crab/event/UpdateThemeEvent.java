/*
 * String event; BaseStringEvent keeps the message, which getMsg returns as given.
 */
package net.alderen.crab.event;

/**
 * 更新所有ReviewItem
 */

public class UpdateThemeEvent extends BaseStringEvent{
    public UpdateThemeEvent(String msg) {
        super(msg);
    }
}
