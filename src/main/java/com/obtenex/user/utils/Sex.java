/*
 * Maps code "1" to 男 and code "2" to 女; any other code gives an empty string.
 */
package com.obtenex.user.utils;

public class Sex
{
	public static String value(String pSex)
	{
		if(pSex.equals("0")) return  "";
		if(pSex.equals("1")) return  "男";
		if(pSex.equals("2")) return  "女";
		return "";
	}
}
