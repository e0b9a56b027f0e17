/*
 * String event; the message is stored by BaseStringEvent and read via getMsg.
 */
package net.alderen.crab.event;

/**
 * 更新所有ReviewItem
 */

public class UpdateFavoriteEvent extends BaseStringEvent{

    public UpdateFavoriteEvent(String msg) {
        super(msg);
    }
}
