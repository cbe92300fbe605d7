/*
 * Immutable pair of the text a picker row shows and the id kept for it; both are set once in the
 * constructor.
 */
package com.vellatix.carrental.sendorders;

/**
 * 滚动选择器的一项：显示的文字和对应的id。
 */
public class Pickers {
    private String showContent;
    private String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
