/*
 * Immutable province entry holding the server id and a name; both are fixed by the constructor,
 * and its cities point back to it through SchoolDb's province_id column.
 */
package net.alderen.crab.bean;

/**
 * 省份, id 为服务器的 province_id
 */
public class Province {
    private int id;
    private String name;

    public Province(int id, String name) {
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
