/*
 * Holds one cinema's details as public fields, mostly strings; feature_info nests FeatureInfo
 * entries, and photo is an array of images.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

public class CinemaData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3352645129639602612L;

    public String id; // 影院ID
    public String name; // 影院名
    public String address; // 影院地址
    public String phone;// 影院联系电话
    public List<FeatureInfo> feature_info; // 影院特色
    public String photo[]; // 影院图片
    public String notice;// 影院公告
    public String coordinate; // 经纬度
    public String subway; // 附近地铁
    public String bus_line;// 公交线路
    public String district_code;
    public String can_sell_minutes;
    public String is_app_aes_encrypt;
    public String label;
    public String have_goods;//是否有销售商品

}
