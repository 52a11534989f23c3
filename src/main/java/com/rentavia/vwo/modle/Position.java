/*
 * One location fix for a device: time, status, speed, coordinates as doubles, stop state and an
 * isGPS source flag.
 */
package com.rentavia.vwo.modle;

/**
 *
 * GPS/LBS数据
 */
public class Position {
    public int deviceid;
    public String time;   //时间
    public int intStatus;
    public String strStatus;
    public double speed;  //速度，单位为公里/每小时
    public double lat;   //纬度
    public double lng;  //经度
    public boolean isStop;   //判断是不是静止
    public String StopTime;
    public String course;
    public String name;
    public int isGPS;// 0 GPS   1  LBS
}
