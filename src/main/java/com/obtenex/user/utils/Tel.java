/*
 * Opens a tel: URI. When isDial is true it opens the dialer with the number filled in; otherwise
 * it places the call directly.
 */
package com.obtenex.user.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tel
{
	public static void dial(Context context, String pPhone,boolean isDial)
	{
		Uri uri = Uri.parse("tel:" + pPhone);
		Intent intent = null;
		if (isDial) {
			intent = new Intent(Intent.ACTION_DIAL, uri); // 拨打电话前的界面
		} else {
			intent = new Intent(Intent.ACTION_CALL, uri); // 直接拨打电话
		}

		context.startActivity(intent);
	}
}
