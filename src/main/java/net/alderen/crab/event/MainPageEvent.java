/*
 * Carries a single sign string, stored and returned by getSign unchanged.
 */
package net.alderen.crab.event;

public class MainPageEvent {
    private String sign;

    public MainPageEvent(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
