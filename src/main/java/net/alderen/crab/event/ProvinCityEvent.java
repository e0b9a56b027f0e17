/*
 * Passes a raw HashMap by reference; getHashMap returns the same map object that was given.
 */
package net.alderen.crab.event;

import java.util.HashMap;

public class ProvinCityEvent {

    private HashMap hashMap;

    public ProvinCityEvent(HashMap hashMap){
        this.hashMap = hashMap;
    }

    public HashMap getHashMap(){
        return hashMap;
    }
}
