/*
 * Response envelope carrying a success flag, a code and a list of GolderYearContact entries.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class GolderYearContactList {

	public boolean success;
	public int code;
	public List<GolderYearContact> data;
}
