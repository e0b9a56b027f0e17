/*
 * Boolean event whose value is stored by BaseBooleanEvent and read via getMsg.
 */
package net.alderen.crab.event;

/**
 * 荒野fragment回调接口
 */

public class ThemeEvent extends BaseBooleanEvent{
    public ThemeEvent(boolean b) {
        super(b);
    }
}
