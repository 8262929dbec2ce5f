/*
 * Static lookup tables for the 24 mountains: mountainTrigrams gives each mountain's trigram at the
 * same index, and trigramDirections maps each of the eight trigrams to its compass direction.
 * vipInfo is a shared, mutable static field.
 */
package com.gb.jalrotor.utils;

import com.gb.jalrotor.net.VipInfo;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DivinationTables {
    public static final List<String> mountains = CollectionsKt.listOf("子", "癸", "丑", "艮", "寅", "甲", "卯", "乙", "辰", "巽", "巳", "丙", "午", "丁", "未", "坤", "申", "庚", "酉", "辛", "戌", "乾", "亥", "壬");
    /**
     * Index i pairs with index i in mountains; e.g. index 0 pairs 子 with 坎, which
     * trigramDirections maps to 北.
     */
    public static final List<String> mountainTrigrams = CollectionsKt.listOf("坎", "坎", "艮", "艮", "艮", "震", "震", "震", "巽", "巽", "巽", "离", "离", "离", "坤", "坤", "坤", "兑", "兑", "兑", "乾", "乾", "乾", "坎");
    public static final HashMap trigramDirections;
    public static VipInfo vipInfo;

    static {
        HashMap<String, String> map = new HashMap<>();
        map.put("坎", "北");
        map.put("艮", "东北");
        map.put("震", "东");
        map.put("巽", "东南");
        map.put("离", "南");
        map.put("坤", "西南");
        map.put("兑", "西");
        map.put("乾", "西北");
        trigramDirections = map;
    }
}
