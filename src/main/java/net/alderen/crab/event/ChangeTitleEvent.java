/*
 * Immutable event pairing a page URL with the title received for it, both fixed at construction.
 */
package net.alderen.crab.event;

/**
 * 网页标题, url 为收到标题的页面
 */
public class ChangeTitleEvent {
    private String url;
    private String title;

    public ChangeTitleEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
