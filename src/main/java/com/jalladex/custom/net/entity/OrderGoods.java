/*
 * Goods line inside an order, holding the quantity as a string.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

import app.util.StringUtils;

/**
 * 订单中的卖品
 */
public class OrderGoods implements Serializable {
    public String id; // 卖品ID
    public String name; // 卖品名称
    public String price; // 单价 (元为单位)
    public String num; // 数量

    public OrderGoods() {
    }

    public OrderGoods(Goods goods) {
        id = goods.goods_id;
        name = goods.goods_name;
        price = goods.goods_price;
        // The int quantity is stored as its decimal string so the two types convert into each
        // other.
        num = String.valueOf(goods.num);
    }

    /**
     * 该卖品的总价 (单价 * 数量)
     */
    public float getPrice() {
        // Line total, not unit price: price "12.5" with num "2" gives 25.0.
        return StringUtils.toFloat(price) * StringUtils.toInt(num);
    }
}
