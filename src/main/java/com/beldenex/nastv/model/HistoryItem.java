/*
 * Wraps recent-history data as list entries tagged picture, video or more. pictureItems turns one
 * history item's pictures into at most five entries, each linked back to the source item.
 * videoItems yields a single video entry with no picture. Callers read the tag through getType.
 */
package com.beldenex.nastv.model;

import com.beldenex.tv.model.SdkRecentHistoryItem;
import com.beldenex.tv.model.SdkRecentHistoryPicture;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem {

    /**
     * Marks the last entry of a truncated picture list; that entry still carries its picture.
     */
    public static final int TYPE_MORE=-1;
    public static final int TYPE_PICTURE=4;
    public static final int TYPE_VIDEO=5;
    private int type;
    public SdkRecentHistoryPicture picture;
    public SdkRecentHistoryItem recentHistoryItem;

    public HistoryItem(int type, SdkRecentHistoryPicture picture, SdkRecentHistoryItem recentHistoryItem) {
        this.type=type;
        this.picture=picture;
        this.recentHistoryItem=recentHistoryItem;
    }

    public int getType() {
        return type;
    }

    public static List<HistoryItem> pictureItems(SdkRecentHistoryItem recentHistoryItem) {
        List<SdkRecentHistoryPicture> pictures=recentHistoryItem.pictureL;
        List<HistoryItem> list=new ArrayList<>();
        int i=0;
        // An empty pictureL gives an empty list; a null one throws from the for-each.
        for (SdkRecentHistoryPicture item : pictures) {
            HistoryItem playItem=new HistoryItem(TYPE_PICTURE, item, recentHistoryItem);
            list.add(playItem);
            i++;
            // Keeps at most five entries. With 8 pictures, the result is four TYPE_PICTURE entries
            // and a fifth retyped to TYPE_MORE. With exactly five pictures, all five are shown.
            if (i>4 && pictures.size()>i) {
                playItem.type=TYPE_MORE;
                break;
            }
        }
        return list;
    }

    public static List<HistoryItem> videoItems(SdkRecentHistoryItem recentHistoryItem) {
        List<HistoryItem> list=new ArrayList<>();

        // The picture is always null for video entries.
        HistoryItem playItem=new HistoryItem(TYPE_VIDEO, null, recentHistoryItem);
        playItem.recentHistoryItem=recentHistoryItem;

        list.add(playItem);
        return list;
    }
}
