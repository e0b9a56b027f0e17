/*
 * Carries one name string, stored as given and read through getName.
 */
package net.alderen.crab.event;

public class SchoolNameEvent {
    private String name;

    public SchoolNameEvent(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
