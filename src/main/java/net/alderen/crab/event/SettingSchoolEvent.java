package net.alderen.crab.event;

public class SettingSchoolEvent {

    private String name;

    /**
     * The name argument is what getName later returns.
     */
    public SettingSchoolEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
