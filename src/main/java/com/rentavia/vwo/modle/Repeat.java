/*
 * Lets callers get and set the repeat status string of reminders.
 */
package com.rentavia.vwo.modle;

public interface Repeat {
	public String getRepet();
	public void setRepeat(String repet);
	
}
