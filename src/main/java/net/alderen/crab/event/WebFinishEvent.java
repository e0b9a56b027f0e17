/*
 * Boolean event; its getMsg override only delegates, returning the stored value unchanged.
 */
package net.alderen.crab.event;

public class WebFinishEvent extends BaseBooleanEvent {
    public WebFinishEvent(boolean msg) {
        super(msg);
    }

    @Override
    public boolean getMsg() {
        return super.getMsg();
    }
}
