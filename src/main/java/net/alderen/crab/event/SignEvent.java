/*
 * Carries a single sign string, set at construction and returned by getSign.
 */
package net.alderen.crab.event;

public class SignEvent {
    private String sign;

    public SignEvent(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
