/*
 * Carries one message string, stored as given and returned unchanged by getMessage.
 */
package net.alderen.crab.event;

public class LoadCategoryFinishEvent {
    public LoadCategoryFinishEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    private String message;

}
