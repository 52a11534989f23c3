/*
 * Serializable geofence: a name, an int type matching the three FENCE_ constants, a centre as
 * coordinate strings, a radius string and creation time.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Fence implements Serializable {
    public static final int FENCE_HOME = 1; //家
    public static final int FENCE_SCHOOL = 2; //学校
    public static final int FENCE_CUSTOM = 3; //自定义

    public String fenceName;
    public int type;
    public String lat; //纬度
    public String lng; //经度
    public String radius;//半径
    public String createTime;
    public int geofenceID = 0;
}
