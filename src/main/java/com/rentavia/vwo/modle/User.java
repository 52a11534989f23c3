package com.rentavia.vwo.modle;

/**
 *
 * 用户
 */
public class User {
    public String id; // 用户id
    public String name;
    public int sex;
    public String birthday;
    public String mobilePhone;
    public String createDate;
    public String registerDate;
}
