/*
 * Serializable user account: id, name, integer sex code, birthday, phone and two date strings.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 *
 * 用户
 */
public class User implements Serializable {
    public String id; // 用户id
    public String name;
    public int sex;
    public String birthday;
    public String mobilePhone;
    public String createDate;
    public String registerDate;
}
