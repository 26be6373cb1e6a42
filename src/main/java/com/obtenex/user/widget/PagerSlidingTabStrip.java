/*
 * Tab strip for a ViewPager. setViewPager builds one equal-width TextView per page in a horizontal
 * container, ties each tab's click to its page and listens for page changes. select stores the
 * chosen index, recolours every tab, scrolls the chosen tab toward the centre and asks for a
 * redraw, and onDraw paints the underline under the tab at that index. The pager's adapter must be
 * set before setViewPager is called.
 */
package com.obtenex.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（文字取自适配器的 getPageTitle），点击标签切换页面，
 * 选中的标签文字变色并在下方画指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int selectedPosition;
	private Paint paint;

	private int textColor = Color.parseColor("#333333"), selectedTextColor = Color.parseColor("#FF6600");
	private int indicatorHeight, tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The tab container stretches to at least the strip's width, so the weighted tabs can
		// share it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Without this the scroll view, being a ViewGroup, skips onDraw and the underline is never
		// painted.
		setWillNotDraw(false);
		indicatorHeight = dp(2);
		tabPadding = dp(12);
		paint = new Paint();
		paint.setAntiAlias(true);
		// The underline uses the selected text colour.
		paint.setColor(selectedTextColor);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 按 ViewPager 当前的适配器建立标签，并跟随页面切换
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		PagerAdapter adapter = pager.getAdapter();
		// Drops tabs from an earlier call before building new ones.
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy, so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the pager's current page at once, without waiting for a page change.
		select(pager.getCurrentItem());
	}

	// 选中标签
	private void select(int position) {
		selectedPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? selectedTextColor : textColor);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a tab at left 300, 100 wide, in a 400-wide strip gives 300 - 150 =
			// 150; smoothScrollTo keeps the offset inside the scroll range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(selectedPosition);
		// No tab at the index means nothing to underline.
		if (tab == null) return;
		// 选中标签下方的指示线
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
	}

	private int dp(float dp) {
		// Converts dp to pixels for the screen density, dropping the fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
