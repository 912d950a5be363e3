package com.dordario.vof;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a voice list: a saved voice and, for the history screen, its playing state. path is a
 * voice URL when the row shows a published package.
 */
public class VofItemInfo extends VofInfo implements MultiItemEntity {
    public boolean isPlay;
    /** Percent played, 0..100. */
    public int progress;
    public long playingMillis;

    public VofItemInfo(String name, String path, int mode, long startTime, long stopTime, long duration) {
        super(name, path, mode, startTime, stopTime, duration);
    }

    /**
     * Always a new list that callers may change; a null input gives an empty one.
     */
    public static List<VofItemInfo> generateVofItemInfos(List<VofInfo> infos) {
        List<VofItemInfo> items = new ArrayList<>();
        if (infos != null) {
            for (VofInfo info : infos) {
                items.add(getVofItemInfo(info));
            }
        }
        return items;
    }

    public static VofItemInfo getVofItemInfo(VofInfo info) {
        VofItemInfo item = new VofItemInfo(info.name, info.path, info.mode,
                info.startTime, info.stopTime, info.duration);
        item.env = info.env;
        return item;
    }

    /**
     * Every row has the same layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
