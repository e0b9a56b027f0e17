/*
 * Carries a Theme list by reference together with an int flag; the constructor runs after the
 * field initializer, so getList returns the passed list, or null.
 */
package net.alderen.crab.event;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.bean.Theme;

/**
 * 热点模块 EventBus 接口
 * 回调刷新数据
 *
 */

public class HotNewListEvent {

    private int flag;

    public HotNewListEvent(List<Theme> themeList, int flag) {
        this.themeList = themeList;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public List<Theme> getList() {
        return themeList;
    }

    /**
     * 主题文章列表
     */
    private List<Theme> themeList = new ArrayList<>();
}
