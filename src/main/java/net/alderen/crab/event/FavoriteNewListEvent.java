/*
 * Passes a Theme list by reference; because the constructor assigns after the field initializer,
 * getList returns the argument itself, null included.
 */
package net.alderen.crab.event;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.bean.Theme;

/**
 * 收藏模块 EventBus 接口
 * 回调刷新数据
 */

public class FavoriteNewListEvent {

    public FavoriteNewListEvent(List<Theme> themelist) {
        this.themeList = themelist;
    }

    public List<Theme> getList() {
        return themeList;
    }

    /**
     * 主题文章列表
     */
    private List<Theme> themeList = new ArrayList<>();
}
