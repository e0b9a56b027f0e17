/*
 * Immutable pair of a goods name and its picture URL, set only through the constructor.
 */
package net.alderen.crab.bean;

/**
 * 分享用的商品, url 为商品图片
 */
public class Item {
    private String name;
    private String url;

    public Item(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
