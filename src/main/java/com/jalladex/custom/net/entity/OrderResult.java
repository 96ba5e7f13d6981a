/*
 * Holds the result of placing an order: status, card number, QR code, serial numbers and messages,
 * all as strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class OrderResult implements Serializable {

    public String order_status; //支付状态
    public String card_num; //卡号
    public String qrcode;          //二维码
    public String show_serial_number; //流水号
    public String msg;// 下单的提示语
    public String message;
    public String serial_number_1;
    public String serial_number_2;
    public String warning;
}
