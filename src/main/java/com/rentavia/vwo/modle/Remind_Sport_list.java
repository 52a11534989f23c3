/*
 * Holds a success flag, an int code and Remind_Sport records.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class Remind_Sport_list {
	public boolean success;
	public int code;
	public List<Remind_Sport> data;
}
