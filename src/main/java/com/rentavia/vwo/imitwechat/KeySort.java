package com.rentavia.vwo.imitwechat;

/**
 * 关键字拼音 排序规则 接口类
 *
 */
public interface KeySort<K, V> {
    public K getKey(V value);
}
