/*
 * Holds the name of one movie in this entry.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 连场中的电影
 */
public class SeatMapLianChangMovie implements Serializable {
    public String movie_name; // 电影名称
}
