package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 支付宝支付订单 (服务器下发，原样转交支付宝)
 */
public class AlipayOrder implements Serializable {
    public String partner; // 合作者身份ID
    public String seller_id; // 卖家账号
    public String out_trade_no; // 商户订单号
    public String subject; // 商品名称
    public String body; // 商品详情
    public String total_fee; // 金额 (元为单位)
    public String notify_url; // 服务器异步通知地址
    public String sign; // 签名
    public String sign_type; // 签名方式
}
