/*
 * Carries a raw, untyped HashMap by reference, so subscribers see any later changes made to that
 * map.
 */
package net.alderen.crab.event;

import java.util.HashMap;

public class CitySchoolEvent {

    private HashMap hashMap;

    public CitySchoolEvent(HashMap hashMap) {
        this.hashMap = hashMap;
    }

    public HashMap getHashMap() {
        return hashMap;
    }
}
