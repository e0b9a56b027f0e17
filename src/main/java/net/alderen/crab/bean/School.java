/*
 * Immutable school entry holding the server id and a name; both are fixed by the constructor, and
 * the owning city is linked only through SchoolDb's city_id column.
 */
package net.alderen.crab.bean;

/**
 * 学校, id 为服务器的 school_id
 */
public class School {
    private int id;
    private String name;

    public School(int id, String name) {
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
