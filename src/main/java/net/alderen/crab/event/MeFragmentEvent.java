/*
 * String event whose message is held and returned by BaseStringEvent.
 */
package net.alderen.crab.event;

/**
 * MainFragment->MeFragment通信接口
 *
 */

public class MeFragmentEvent extends BaseStringEvent{
    public MeFragmentEvent(String msg) {
        super(msg);
    }
}
