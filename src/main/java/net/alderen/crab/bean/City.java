/*
 * Immutable city entry holding the server id and a name; both are fixed by the constructor and
 * there are no setters.
 */
package net.alderen.crab.bean;

/**
 * 城市, id 为服务器的 city_id
 */
public class City {
    private int id;
    private String name;

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * ArrayAdapter 显示的文字
     */
    @Override
    public String toString() {
        return name;
    }
}
