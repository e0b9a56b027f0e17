/*
 * Boolean event; the value passes straight to BaseBooleanEvent and is read via getMsg.
 */
package net.alderen.crab.event;

public class SplashLoadCategoryEvent extends BaseBooleanEvent {
    public SplashLoadCategoryEvent(boolean b) {
        super(b);
    }
}
