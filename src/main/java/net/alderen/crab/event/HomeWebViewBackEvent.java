/*
 * Carries a single sign string, stored as given and returned by getSign.
 */
package net.alderen.crab.event;

public class HomeWebViewBackEvent {
    private String sign;

    public HomeWebViewBackEvent(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
