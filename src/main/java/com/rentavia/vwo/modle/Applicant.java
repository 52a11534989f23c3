/*
 * Plain public-field record of one request to join a group: who applied, for which group, when,
 * and an examineStatus string kept alongside three status code constants.
 */
package com.rentavia.vwo.modle;

/**
 *
 * 通知消息
 */
public class Applicant {
    public static final String NO_CHECK = "1";
    public static final String AGREEN = "2";
    public static final String DIS_AGREEN = "3";
    public String coutactId;//申请记录编号
    public String groupId;//群组编号
    public String userName;
    public String remarkName; //备注
    public String mobilePhone;
    public String userId;
    public String createDate;
    public String examineStatus;
}
