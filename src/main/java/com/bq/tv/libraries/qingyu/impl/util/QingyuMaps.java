/*
 * Static factory for a WeakHashMap, whose entries are dropped once their keys are no longer
 * strongly reachable.
 */
package com.bq.tv.libraries.qingyu.impl.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Java集合工厂类型。
 */
public class QingyuMaps {

    /**
     * 实例化一个WeakHashMap
     */
    public static <K, V> Map<K, V> newWeakHashMap(){
        return new WeakHashMap<>();
    }
}
