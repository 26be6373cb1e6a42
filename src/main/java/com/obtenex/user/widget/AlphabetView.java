/*
 * Draws a vertical index strip of the letters A to Z and "#", giving each letter an equal slice of
 * the view height and colouring the selected one differently. Touches are mapped from their y
 * position to a letter. On press the selection is updated and the click listener is told; on move
 * the move listener is told; in both cases the view redraws. Colours and text size come from XML
 * attributes or the setters.
 */
package com.obtenex.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtenex.user.R;

public class AlphabetView extends View {
	private Paint paint;
	/**
	 * Strip contents in drawing order; the index passed to listeners is a position in this array.
	 */
	private String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private int width;
	private int height;
	/**
	 * Set in onDraw and reused by dispatchTouchEvent to map touches, so they stay zero until the
	 * first draw.
	 */
	private int one_font_height;
	private int font_count;
	private int selected_index = 0;

	private int defaultFontColor = Color.GREEN, stateChangedColor = Color.BLUE, fontSize = 20;
	public OnClickListener onClickListener;
	public OnTouchMoveListerner onTouchMoveListener;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = getHeight();
		width = getWidth();
		font_count = alphabet.length;
		// Integer division: a height of 550 gives slots of 20 pixels, leaving 10 pixels unused
		// below "#".
		one_font_height = height / font_count; // 整个控件高度 除以 字母个数

		for (int i = 0; i < font_count; i++) {
			// A fresh Paint per letter; the field keeps the last one after the loop.
			paint = new Paint();
			paint.setColor(defaultFontColor); // 设置字体默认颜色
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);// 是否采用抗锯齿
			paint.setTextSize(fontSize); // 字体大小

			if (i == selected_index) {
				paint.setColor(stateChangedColor);// 设置被选中的字母状态的颜色
			}

			// x centres the letter; y is the baseline at the bottom of slot i, e.g. 20 for "A" and
			// 540 for "#" with 20-pixel slots.
			float x = width / 2 - paint.measureText(alphabet[i]) / 2;
			float y = one_font_height * i + one_font_height;
			canvas.drawText(alphabet[i], x, y, paint); // 画字母
			paint.reset();// 清除画笔
		}
	}

	/**
	 * 事件传递分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// event.getY()字母条上的点的y坐标位置
		int font_index = (int) (event.getY() / height * font_count); // 移动到第几个字母上，返回下标，则把这个字母取出
		// Example: with height 540, y 100 gives 100 / 540 * 27 = 5.0, index 5, "F". A y just above
		// the top, such as -0.5, truncates to 0 and still selects "A". Before the first draw,
		// height and font_count are 0, so the index becomes NaN cast to 0, which equals
		// font_count, and the touch is ignored.
		if (font_index < 0 || font_index == -1 || font_index >= font_count) {
			// 如果超出的范围则返回
			return true;
		}

		paint.measureText(alphabet[font_index]);
		int action = event.getAction();
		// Lifting the finger leaves the last selection highlighted.
		switch (action) {
		case MotionEvent.ACTION_MOVE: // 移动
			selected_index = font_index;
			if (onTouchMoveListener != null)
				onTouchMoveListener.OnTouchMove(alphabet, alphabet[font_index], font_index);
			invalidate();
			break;

		case MotionEvent.ACTION_DOWN: // 按下
			selected_index = font_index;
			if (onClickListener != null)
				onClickListener.onClick(alphabet, alphabet[font_index], font_index);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			break;

		}
		return true; // 始终消费触摸事件
	}

	/**
	 * Listeners receive the whole alphabet, the touched letter and its index.
	 */
	public interface OnTouchMoveListerner {
		public void OnTouchMove(String[] alphabet, String text, int index);
	}

	public interface OnClickListener {
		public void onClick(String[] alphabet, String text, int index);
	}

	public AlphabetView(Context context) {
		super(context);
	}

	/**
	 * The colour and size defaults here match the field initialisers, so the one-argument
	 * constructor behaves like an XML view with no attributes set.
	 */
	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The font size is read in pixels.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AlphabetView);
		defaultFontColor = array.getColor(R.styleable.AlphabetView_defaultFontColor, Color.GREEN);
		stateChangedColor = array.getColor(R.styleable.AlphabetView_stateChangedColor, Color.BLUE);
		fontSize = array.getDimensionPixelSize(R.styleable.AlphabetView_fontSize, 20);
		array.recycle();

	}

	/**
	 * These setters do not call invalidate, so a change shows on the next draw.
	 */
	public void setDefaultFontColor(int defaultFontColor) {
		this.defaultFontColor = defaultFontColor;
	}

	public void setStateChangedColor(int stateChangedColor) {
		this.stateChangedColor = stateChangedColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}

	public void setOnTouchMoveListener(OnTouchMoveListerner listener) {
		this.onTouchMoveListener = listener;
	}
}
