/*
 * Carries a single sign string from the poster to subscribers, unchanged.
 */
package net.alderen.crab.event;

public class BindEvent {
    private String sign;

    public BindEvent(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
