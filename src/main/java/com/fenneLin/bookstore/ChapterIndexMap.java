/*
 * Holds an empty integer-to-integer HashMap, which has no locking, so threads sharing it must
 * synchronize.
 */
package com.fenneLin.bookstore;

import java.util.HashMap;
import java.util.Map;

public final class ChapterIndexMap {
    public Map<Integer, Integer> indexMap;

    public ChapterIndexMap() {
        Map<Integer, Integer> concurrentHashMap = new HashMap<>();
        this.indexMap = concurrentHashMap;
    }
}
