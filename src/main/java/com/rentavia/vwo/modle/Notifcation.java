package com.rentavia.vwo.modle;

/**
 *
 * 推送消息
 */
public class Notifcation {
    public String id;
    public String deviceDate; //设备时间
    public String model; // 报警类型  1电量  2sos  3start
    public String name;//距离终点距离
    public String warn;//阈值
    public String createDate;//本地时间
}
