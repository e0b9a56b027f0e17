/*
 * Boolean event whose value is stored and read through BaseBooleanEvent.
 */
package net.alderen.crab.event;

/**
 * 判断当前item接口
 */

public class FavoriteItemEvent extends BaseBooleanEvent{
    public FavoriteItemEvent(boolean msg) {
        super(msg);
    }
}
