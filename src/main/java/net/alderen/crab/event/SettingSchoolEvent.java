package net.alderen.crab.event;

public class SettingSchoolEvent {

    private String name;

    /**
     * The cityname argument is what getName later returns.
     */
    public SettingSchoolEvent(String cityname) {
        this.name = cityname;
    }

    public String getName() {
        return name;
    }
}
