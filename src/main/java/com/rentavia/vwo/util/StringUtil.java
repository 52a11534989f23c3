/*
 * Formats integers and phone numbers as display text.
 */
package com.rentavia.vwo.util;

public class StringUtil {
	/**
	 * Pads only 0 to 9: 7 gives "07", 12 gives "12", and -3 stays "-3".
	 */
	public static String converI2Date(int num){
		String result = "";
		if(num >= 0 && num < 10)
		{
			result = result+"0"+num;
		}
		else
		{
			result = result+num;
		}
		return result;
	}
	
	/**
	 * Parses first, so "5" gives "05"; text that doesn't parse, such as "ab", is returned as given
	 * after the stack trace prints.
	 */
	public static String converI2Date(String num){
		String result = "";
		try {
			int temp_i = Integer.valueOf(num);
			if(temp_i >= 0 && temp_i < 10)
			{
				result = result+"0"+temp_i;
			}
			else
			{
				result = result+num;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = num; 
		}
		return result;
	}

	/**
	 * Phone number for display: an 11-digit mobile number is grouped 3-4-4 ("138 1234 5678");
	 * anything else is returned trimmed, and null as "".
	 */
	public static String formatPhone(String phone) {
		if (phone == null) {
			return "";
		}
		// Spaces go before the length check, so "138 1234 5678" is regrouped too.
		String digits = phone.replace(" ", "").trim();
		if (digits.length() == 11 && digits.matches("\\d+")) {
			return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
		}
		return phone.trim();
	}
}
