/*
 * Plain data holder for one goods category: a numeric id, a display name, icon and link strings,
 * the parent category id and a position value, all read and written through getters and setters
 * with no checks.
 */
package net.alderen.crab.bean;

/**
 * 商品分类, fatherId 为 -1 时是一级分类
 */
public class Category {
    private int id;
    private String name;
    private String icon;
    private String url;
    /**
     * Defaults to 0 when never set, which differs from the -1 used for top-level categories.
     */
    private int fatherId;
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFatherId() {
        return fatherId;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
