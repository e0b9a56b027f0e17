/*
 * Carries one sign string, stored unchanged and returned by getSign.
 */
package net.alderen.crab.event;

public class SplashFinishEvent {
    private String sign;

    public SplashFinishEvent(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
