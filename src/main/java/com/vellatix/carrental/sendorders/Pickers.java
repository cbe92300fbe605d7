package com.vellatix.carrental.sendorders;

import java.io.Serializable;

/**
 * 滚动选择器的一项：显示的文字和对应的id。
 */
public class Pickers implements Serializable {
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
