/*
 * String event; the message is kept by BaseStringEvent and read through getMsg.
 */
package net.alderen.crab.event;

/**
 * 发表Review的反馈信息
 *
 */

public class PublishReviewEvent extends BaseStringEvent {
    public PublishReviewEvent(String msg) {
        super(msg);
    }
}
