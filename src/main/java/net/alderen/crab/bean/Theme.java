/*
 * Row data for a theme or goods list that can move between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two methods must always change
 * together. The boolean travels as an int because it is written with writeInt.
 */
package net.alderen.crab.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主题或商品列表的一行, 放在 Bundle 的 "list" 里传给 Handler
 */
public class Theme implements Parcelable {
    private int id;
    private String name;
    private String link_url;
    private String image_url;
    private int favorite_count;
    private boolean collected;
    private double price;

    public Theme() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch silently
     * assigns values to the wrong fields.
     */
    private Theme(Parcel in) {
        id = in.readInt();
        name = in.readString();
        link_url = in.readString();
        image_url = in.readString();
        favorite_count = in.readInt();
        // Any value other than 1 is read as false.
        collected = in.readInt() == 1;
        price = in.readDouble();
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(link_url);
        dest.writeString(image_url);
        dest.writeInt(favorite_count);
        dest.writeInt(collected ? 1 : 0);
        dest.writeDouble(price);
    }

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

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public boolean isCollect() {
        return collected;
    }

    public void setIsCollect(boolean collected) {
        this.collected = collected;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
