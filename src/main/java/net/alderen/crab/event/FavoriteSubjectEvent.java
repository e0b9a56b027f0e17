/*
 * Boolean event; its value is stored by BaseBooleanEvent and read via getMsg.
 */
package net.alderen.crab.event;

/**
 * 收藏fragment回调接口
 */

public class FavoriteSubjectEvent extends BaseBooleanEvent{
    public FavoriteSubjectEvent(boolean msg) {
        super(msg);
    }
}
