/*
 * Holds a success flag, an int code and Remind_Sleep records.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class Remind_Sleep_list {
	public boolean success;
	public int code;
	public List<Remind_Sleep> data;
	public Remind_Sleep_list() {
		super();
	}

	
}
