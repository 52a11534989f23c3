package com.rentavia.vwo.modle;

import java.io.Serializable;

public class FamilyMember implements Serializable {

    // 群组成员状态为 1 则是邀请状态
    // 群组成员状态为 2 则是已建立成员状态
    public String remarkName; //昵称
    public String userType; // 是否设备管理员，任务管理员  1是设备管理员
    public String status; // 群组中成员的状态，是临时加入群的还是已成正式成员 2，代表设备管理员邀请加入的   1  ，代表手机管理员邀请加入的
    public String mobilePhone; // 手机号码
    public String groupId; // 群组id（手机端创建设备群，网关添加进去之后，才是群组id）

    public String userId;
    public String headImage; // 头像
    public String birthday; // 生日
    public String userName;
    public String sosStatus;// 紧急呼救状态 0取消呼救 1开启状态
    public String sosSign;// 紧急呼救的签名 请求呼救接口时使用
    public String role;

    public static String DAD = "1"; //爸爸
    public static String MUM = "2"; //妈妈
    public static String SISTER = "4"; //姐姐
    public static String BROTHER = "3"; //弟弟
    public static String GRANDPA = "5"; //爷爷
    public static String GRANDMA = "6"; //奶奶
    public static String CUSTOM = "7"; //自定义
}
