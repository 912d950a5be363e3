package com.dordario.pof;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite folder as the screens show and change it. packageInfoList may be null.
 */
public class PofItemInfo {
    public String name;
    public List<JSONObject> packageInfoList;

    public static List<PofItemInfo> generatePofItemInfos(List<PofInfo> infos) {
        List<PofItemInfo> items = new ArrayList<>();
        for (PofInfo info : infos) {
            items.add(getPofItemInfo(info));
        }
        return items;
    }

    /**
     * The item shares the folder's list.
     */
    public static PofItemInfo getPofItemInfo(PofInfo info) {
        PofItemInfo item = new PofItemInfo();
        item.name = info.name;
        item.packageInfoList = info.packageInfoList;
        return item;
    }
}
