/*
 * Serializable display item pairing an int id with name, title and content text.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 * 抬头、口号、日期
 */
public class HomeBabyEducateItem implements Serializable {
    public int R_id;
    public String name;
    public String title;
    public String content;
}
