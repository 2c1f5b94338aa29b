/*
 * Backs the multimap with a LinkedHashMap of ArrayLists. add creates a key's list on its first
 * value, so keys exist only for added values.
 */
package com.veltetor.base.structure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 以 List 保存 value 的 {@link MultiValueMap}。key 保持插入顺序，同一 key 下的 value 也保持添加顺序。
 */
public class ListMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private final Map<K, List<V>> source = new LinkedHashMap<>();

    @Override
    public void add(K key, V value) {
        List<V> values = source.get(key);
        if (values == null) {
            values = new ArrayList<>();
            source.put(key, values);
        }
        values.add(value);
    }

    @Override
    public List<V> remove(K key) {
        // Returns the stored list itself, so after removal the caller holds that list and the map
        // no longer refers to it.
        return source.remove(key);
    }

    @Override
    public Set<K> keySet() {
        // The returned set is a live view: removing a key through it also drops that key's values
        // from the map.
        return source.keySet();
    }
}
