package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayTypeEntity implements Serializable {
    public String pay_code; // alipay | unionPay | weiXin
    public String pay_name; // 显示名称
}
