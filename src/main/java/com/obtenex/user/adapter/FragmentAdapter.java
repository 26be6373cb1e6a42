/*
 * Serves a fixed list of caller-built fragments to a ViewPager, with optional page titles.
 */
package com.obtenex.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtenex.user.app.BaseFgt;

import java.util.List;

/**
 * ViewPager 的页面适配器，页面为调用者传入的实例，标题可选。
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<BaseFgt> fragments;
	/**
	 * Either null or at least as long as fragments, since getPageTitle indexes it by page
	 * position.
	 */
	private List<String> titles;

	public FragmentAdapter(FragmentManager fm, List<BaseFgt> fragments) {
		this(fm, fragments, null);
	}

	public FragmentAdapter(FragmentManager fm, List<BaseFgt> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count is the list size, so fragments must not be null.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles, every page title is null.
		return titles == null ? null : titles.get(position);
	}
}
