/*
 * Contract for mapping one key to an ordered list of values; keySet gives the keys currently
 * present.
 */
package com.veltetor.base.structure;

import java.util.List;
import java.util.Set;

/**
 * 一个 key 对应多个 value 的 Map。
 */
public interface MultiValueMap<K, V> {

    /**
     * 在 key 对应的 value 列表末尾追加一个 value
     */
    void add(K key, V value);

    /**
     * 移除 key 及其全部 value，返回被移除的列表；key 不存在时返回 null
     */
    List<V> remove(K key);

    Set<K> keySet();
}
