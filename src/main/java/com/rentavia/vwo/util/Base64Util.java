/*
 * Converts byte arrays to Base64 text and back through Android's Base64 class; both directions use
 * NO_WRAP, so encoded text is a single line and decoding expects that form.
 */
package com.rentavia.vwo.util;

import android.util.Base64;

public class Base64Util {

	public static String getBase64(byte[] resouce){
        String base64Str = Base64.encodeToString(resouce, Base64.NO_WRAP);
        return base64Str;
    }
    
    public static byte[] decodeBase64(String str){
        byte[] decidebyte = Base64.decode(str, Base64.NO_WRAP);
        return decidebyte;
    }
    
    public static void main(String[]args){
    	String base64Str = Base64.encodeToString("123456".getBytes(), Base64.DEFAULT);
    	System.out.println(base64Str);
    }
}
