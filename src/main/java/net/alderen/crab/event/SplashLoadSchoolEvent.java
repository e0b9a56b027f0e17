/*
 * Holds one boolean read through getFinish, kept in its own field rather than through
 * BaseBooleanEvent.
 */
package net.alderen.crab.event;

public class SplashLoadSchoolEvent {
    private boolean finish;

    public SplashLoadSchoolEvent(boolean finish){
        this.finish=finish;
    }

    public boolean getFinish() {
        return finish;
    }
}
