/*
 * Goods item from the server, with an order quantity added.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

import app.util.StringUtils;

/**
 * 卖品(套餐)
 */
public class Goods implements Serializable {
    public String goods_id; // 卖品ID
    public String goods_name; // 卖品名称
    public String goods_price; // 单价 (元为单位)
    public String img_url; // 图片
    public int num; // 订单中的数量

    public Goods() {
    }

    /**
     * Turns an order line back into a goods record; img_url stays null because OrderGoods has no
     * image.
     */
    public Goods(OrderGoods goods) {
        goods_id = goods.id;
        goods_name = goods.name;
        goods_price = goods.price;
        // The quantity arrives as a string and is parsed with StringUtils.toInt.
        num = StringUtils.toInt(goods.num);
    }
}
