/*
 * Home pop-up advert: its image address and the address opened on tap.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 首页弹出广告
 */
public class PopData implements Serializable {
    public String pop_img_url; // 弹出图片
    public String pop_url; // 点击后打开的地址
}
