/*
 * Immutable key and value pair, both fixed at construction.
 */
package com.jalladex.custom.entity;

/**
 * 键值信息 (影院详情中的一行)
 */
public class InfoItem {
    private String key;
    private String value;

    public InfoItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
