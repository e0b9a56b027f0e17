/*
 * Immutable event carrying one Item for sharing, fixed at construction.
 */
package net.alderen.crab.event;

import net.alderen.crab.bean.Item;

/**
 * 商品详情返回, 用于分享
 */
public class ShareItemEvent {
    private Item item;

    public ShareItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
