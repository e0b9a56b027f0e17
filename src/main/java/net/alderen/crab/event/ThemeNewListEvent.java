/*
 * Carries a Theme list by reference; getList returns the constructor argument, since it replaces
 * the field's empty initial list.
 */
package net.alderen.crab.event;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.bean.Theme;

public class ThemeNewListEvent {

    public ThemeNewListEvent(List<Theme> themelist) {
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
