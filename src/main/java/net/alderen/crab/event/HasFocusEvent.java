/*
 * Boolean event carrying one flag set at construction, read through getMsg.
 */
package net.alderen.crab.event;

/**
 * 是否关注
 */

public class HasFocusEvent extends BaseBooleanEvent{
    public HasFocusEvent(boolean msg) {
        super(msg);
    }
}
