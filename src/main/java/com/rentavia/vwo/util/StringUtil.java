package com.rentavia.vwo.util;

public class StringUtil {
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
	
	public static String converI2Date(String num){
		String result = "";
		try {
			int temp_i = Integer.valueOf(num);
			if(temp_i >= 0 && temp_i < 10)
			{
				result = result+"0"+num;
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
}
