/*
 * Holds a success flag, an int code and Remind_Other records.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class Remind_Other_list {
	public boolean success;
	public int code;
	public List<Remind_Other> data;
}
