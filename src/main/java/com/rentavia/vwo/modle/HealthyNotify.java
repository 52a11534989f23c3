/*
 * Serializable record of three strings: a tag, a date and an info text.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class HealthyNotify implements Serializable{
    public String tag;
    public String date;
    public String info;

}
