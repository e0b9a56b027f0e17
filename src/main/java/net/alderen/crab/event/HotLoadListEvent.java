/*
 * Hands a Theme list to subscribers by reference; the constructor always overwrites the empty
 * initializer, so getList returns the argument.
 */
package net.alderen.crab.event;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.bean.Theme;

/**
 * 热点模块 EventBus 接口
 * 回调添加数据
 *
 */

public class HotLoadListEvent {

    public HotLoadListEvent(List<Theme> themelist) {
        this.themeList = themelist;
    }

    public List<Theme> getList() {
        return themeList;
    }

    /**
     * 增加主题文章列表
     */
    private List<Theme> themeList = new ArrayList<>();
}
