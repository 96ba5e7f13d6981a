/*
 * Holds one city's name, id, center point, bounding corners and pinyin, and derives the letter
 * used to group the city in an alphabetical list.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;// 城市名称
    public String id; // 城市ID
    public String lng;// 经度，中心点
    public String lat;// 纬度，中心点
    public String hot_city;// 是否属于热门城市 0：普通城市 1：热门城市
    public String sortLetters; // 显示数据拼音的首字母
    public String pinyin; // 全拼
    public String upperlng;// 经度，右上角，是最大值
    public String upperlat;// 纬度，右上角，是最大值
    public String lowerlng;// 经度，左下角，是最小值
    public String lowerlat;// 纬度，左下角，是最小值

    /**
     * Returns "*" when pinyin is null or empty, leaving sortLetters untouched; otherwise it
     * uppercases pinyin and stores its first character in sortLetters, e.g. "beijing" gives "B".
     * toString prints the field, so it shows null until this has run.
     */
    public String getSortLetters() {
        if (pinyin == null || pinyin.isEmpty()) {
            return "*";
        }
        sortLetters = String.valueOf(pinyin.toUpperCase().charAt(0));
        return sortLetters;
    }

    @Override
    public String toString() {
        return "City{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", hot_city='" + hot_city + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", upperlng='" + upperlng + '\'' +
                ", upperlat='" + upperlat + '\'' +
                ", lowerlng='" + lowerlng + '\'' +
                ", lowerlat='" + lowerlat + '\'' +
                '}';
    }
}
