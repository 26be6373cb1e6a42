/*
 * Turns a banner's string map into a screen launch. The jump_type entry picks the target: "1"
 * opens the goods detail screen, and "2" and "3" open the web screen. The goods_id, link or
 * content entry goes into the launch bundle. The two overloads do the same work, one starting from
 * an activity and one from a fragment.
 */
package com.obtenex.user.utils;

import android.os.Bundle;

import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.web.WebAty;

import java.util.Map;

public class BannerIntent
{
	public static void doIntent(BaseAty aty, Map<String,String> banner)
	{
		// Any of these keys can be absent and read as null; only jump_type is checked, so a
		// missing goods_id, link or content goes into the bundle as null.
		String tJumpType = banner.get("jump_type");
		String tGoodId = banner.get("goods_id");
		String tLink = banner.get("link");
		String tContent = banner.get("content");

		/**
		 * 参数作判空处理
		 */
		if (tJumpType == null)
			return;

		/**
		 *  1：跳转商品详情页
		 *  2：跳转自定义web外链'
		 *  3：跳转自定义文章详情（预留，暂时展示web）
		 */

		if (tJumpType.equals("1")){
			// For example, jump_type "1" with goods_id "42" puts "42" under goods_id and opens the
			// goods detail screen; a jump_type other than 1, 2 or 3 opens nothing.
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", tGoodId);
			aty.startActivity(GoodDetailAty.class, bundle);
		}

		if (tJumpType.equals("2")){
			Bundle bundle = new Bundle();
			bundle.putString("title","三方链接");
			bundle.putString("url", tLink);
			aty.startActivity(WebAty.class, bundle);
		}

		if (tJumpType.equals("3")){
			Bundle bundle = new Bundle();
			bundle.putString("title","文章详情");
			bundle.putString("content", tContent);
			aty.startActivity(WebAty.class, bundle);
		}
	}

	public static void doIntent(BaseFgt fgt, Map<String,String> banner)
	{
		String tJumpType = banner.get("jump_type");
		String tGoodId = banner.get("goods_id");
		String tLink = banner.get("link");
		String tContent = banner.get("content");

		/**
		 * 参数作判空处理
		 */
		if (tJumpType == null)
			return;

		/**
		 *  1：跳转商品详情页
		 *  2：跳转自定义web外链'
		 *  3：跳转自定义文章详情（预留，暂时展示web）
		 */

		if (tJumpType.equals("1")){
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", tGoodId);
			fgt.startActivity(GoodDetailAty.class, bundle);
		}

		if (tJumpType.equals("2")){
			Bundle bundle = new Bundle();
			bundle.putString("title","三方链接");
			bundle.putString("url", tLink);
			fgt.startActivity(WebAty.class, bundle);
		}

		if (tJumpType.equals("3")){
			Bundle bundle = new Bundle();
			bundle.putString("title","文章详情");
			bundle.putString("content", tContent);
			fgt.startActivity(WebAty.class, bundle);
		}
	}


}
