package com.beldenex.tv.model;

/**
 * One entry of a video's index.list plist: the quality it names (such as "720P") and the URL that
 * streams it. DataHelper.getPlayInfo fills both from {"720P":[x, url]}.
 */
public class SdkPlayItemInfo {
    public String title;
    public String url;

    @Override
    public String toString() {
        return "SdkPlayItemInfo{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
