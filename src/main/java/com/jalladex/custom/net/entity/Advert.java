/*
 * Advert with its image address and the address opened on tap.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class Advert implements Serializable {
    public String advert_img_url; // 广告图片
    public String advert_url; // 点击后打开的地址
}
