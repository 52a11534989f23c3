/*
 * Response envelope carrying a success flag, a code and a list of NewFenceInfo entries.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class DeviceFenceList {
	public boolean success;
	public int code;
	public List<NewFenceInfo> data;
}
