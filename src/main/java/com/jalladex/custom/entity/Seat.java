/*
 * Models one seat of a hall's seat map, with constants for status and type and drawable ids for
 * each look. Most fields come in as strings: setNum and setPrice turn text into ints, and
 * setSitname splits the name into row and number, which getSitPai and getSitHao read back with
 * fallbacks.
 */
package com.jalladex.custom.entity;

import app.res.ResourceIds;
import app.util.StringUtils;

import java.io.Serializable;

public class Seat implements Serializable {
    private static final long serialVersionUID = 1L;
    /* 座位状态 - null */
    public static final int Status_Null = -1;
    /* 座位状态 - 可选 */
    public static final int Status_CanSelect = 0;
    /* 座位状态 - 已选 */
    public static final int Status_Select = 10;
    /* 座位状态 - 已选 - 最佳 */
    public static final int Status_Select_Best = 11;
    /* 座位类型 - 空 */
    public static final int Type_Null = 0;
    /* 座位类型 - 推荐对 */
    public static final int Type_Tuijian = 2;
    /* 座位类型 - 情侣对 */
    public static final int Type_Love = 3;
    /* 座位类型 - 摇摇对 */
    public static final int Type_Shake = 4;

    public static final String SEAT_EMPTY = "";

    // 图片素材
    public static int SeatTypeImage_Select = ResourceIds.DrawableIds.seat_icon_l2;
    /**
     * These image ids are static but not final, so reassigning one changes the image for every
     * Seat.
     */
    public static int SeatTypeImage_CanSelect = ResourceIds.DrawableIds.seat_icon_l;
    public static int SeatTypeImage_UnSelect = ResourceIds.DrawableIds.seat_icon_l3;
    public static int SeatTypeImage_Love = ResourceIds.DrawableIds.seat_icon_l4;
    public static int SeatTypeImage_Love_Select = ResourceIds.DrawableIds.seat_icon_l4_yixuan;
    public static int SeatTypeImage_Shake = ResourceIds.DrawableIds.seat_icon_l5;
    public static int SeatTypeImage_Shake_Select = ResourceIds.DrawableIds.seat_icon_l5_yixuan;
    public static int SeatTypeImage_Best = ResourceIds.DrawableIds.seat_icon_l6_yixuan;

    // 解析相关字段
    private String type; // 座位类型: 1|普通 、2|推荐对、3|情侣、4|摇摇对
    public String desc; // 描述
    private String status; // 状态: 1|已售出、2|已锁定、[3]|不可用 、[4]|可用
    private int num; // 座位介绍
    public int price; // 价格
    private String ordinate_vertical; //纵坐标
    private String ordinate_horizontal; //横坐标
    private String sitPai;//座位排
    private String sitHao;//座位号
    private String sitid; //座位号
    private String sitname;// 座位排，如：xx排xx.
    private String relation_sit; //  关联座位 类型为摇摇对或情侣座时，将成对的被点击座位放在一起。用于座位图绘制情侣或摇摇。例：G8,G9 将关联座位数组从小到大排序。
    public String isMember;
    private String originalState;
    public float priority;
    public int getNum() {
        return num;
    }

    /**
     * Stores the text as an int through StringUtils.toInt, so getNum returns the converted value.
     */
    public void setNum(String num) {
        this.num = StringUtils.toInt(num);
    }

    public int getPrice() {
        return price;
    }

    /**
     * Converts the text with StringUtils.toInt; price is also public, so other code can write it
     * directly and skip the conversion.
     */
    public void setPrice(String price) {
        this.price = StringUtils.toInt(price);
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSitid() {
        return sitid;
    }

    public void setSitid(String sitid) {
        this.sitid = sitid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdinate_horizontal() {
        return ordinate_horizontal;
    }

    public void setOrdinate_horizontal(String ordinate_horizontal) {
        this.ordinate_horizontal = ordinate_horizontal;
    }

    public String getOrdinate_vertical() {
        return ordinate_vertical;
    }

    public void setOrdinate_vertical(String ordinate_vertical) {
        this.ordinate_vertical = ordinate_vertical;
    }

    public String getSitname() {
        return sitname;
    }

    /**
     * Splits on "排": "3排12号" gives ["3", "12号"], so sitPai becomes "3排" and sitHao becomes "12号".
     * Any other piece count, such as a name with no "排", or "3排" (split drops the trailing empty
     * piece), leaves sitPai and sitHao as they were before the call.
     */
    public void setSitname(String sitname) {
        this.sitname = sitname;

        // 解析排，号
        // 形如“1排2号”、“2排30号”
        if (sitname != null) {
            String[] cc = sitname.split("排");
            if (cc.length == 2) {
                sitPai = cc[0] + "排";
                sitHao = cc[1];
            }
        }
    }

    public String getRelation_sit() {
        return relation_sit;
    }

    public void setRelation_sit(String relation_sit) {
        this.relation_sit = relation_sit;
    }

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    public String getSitPai() {
        // Returns "无排" until setSitname has parsed a name.
        return sitPai == null ? "无排" : sitPai;
    }

    public String getSitHao() {
        // Tests sitPai, which setSitname always assigns together with sitHao, so this getter and
        // getSitPai fall back in the same cases.
        return sitPai == null ? "无号" : sitHao;
    }
}
