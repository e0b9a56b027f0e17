/*
 * Passes a list of Province objects by reference; the constructor replaces the field's initial
 * empty list, so getProvinces returns the argument.
 */
package net.alderen.crab.event;

import java.util.ArrayList;

import net.alderen.crab.bean.Province;

public class ProvincesEvent {

    public ProvincesEvent(ArrayList<Province> provinces){
        this.provinces = provinces;
    }

    public ArrayList<Province> getProvinces(){
        return provinces;
    }

    private ArrayList<Province> provinces = new ArrayList<>();
}
