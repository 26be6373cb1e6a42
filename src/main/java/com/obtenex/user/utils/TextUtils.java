/*
 * Builds a Spannable in which the characters from start up to, but not including, end get an
 * absolute text size and a foreground colour. The spans are exclusive, so text inserted at either
 * edge is not styled.
 */
package com.obtenex.user.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextUtils
{
	public static Spannable modifyPartText(String textValue, int start, int end, int textSize, int textColor){
		Spannable text = new SpannableString(textValue);
		text.setSpan(new AbsoluteSizeSpan(textSize), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(textColor),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
