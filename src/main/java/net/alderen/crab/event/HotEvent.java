/*
 * Pairs the inherited boolean with an int flag, both fixed at construction and read separately.
 */
package net.alderen.crab.event;

/**
 * 热点fragment回调接口
 */

public class HotEvent extends BaseBooleanEvent{

    /**
     * 事件类型标记
     */
    private int flag;

    public HotEvent(boolean b, int flag) {
        super(b);
        this.flag = flag;
    }

    public int getFlag(){
        return flag;
    }
}
