/*
 * Copies an array of row maps into a new ArrayList of HashMaps, keeping order.
 */
package com.calvidor.managementlib.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 把Map数组转成MListViewAdapter要的数据列表
 */
public class GetMaps {

    /**
     * @param maps 每行的数据，可为null
     * @return 每个Map复制成一个HashMap，按原顺序放入ArrayList（MListViewAdapter把数据当ArrayList用）
     */
    public static ArrayList<HashMap<String, Object>> getData(Map<String, Object>[] maps) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if (maps != null) {
            for (Map<String, Object> map : maps) {
                // A null entry becomes an empty map, so the list always has one row per array
                // element; copying means later edits to the source maps do not reach the list.
                list.add(map == null ? new HashMap<String, Object>() : new HashMap<String, Object>(map));
            }
        }
        return list;
    }
}
