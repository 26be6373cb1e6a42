/*
 * Attaches a text watcher to an EditText that keeps numeric input to at most two decimal places.
 * Each change is checked in order: extra decimals are cut off, a lone dot becomes "0.", and a
 * leading zero not followed by a dot is cut back to just the zero.
 */
package com.obtenex.user.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制小数位数，保留两位小数
 */
public class PointUtils {

    private static final int DECIMAL_DIGITS = 2;


    /**
     * 限制小数点后面输入的小数位数
     *
     * @param editText
     */
    public static void setPoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // The number of digits after the dot is the length minus one minus the dot's
                    // index. For "1.234" that is 5-1-1=3, so the text is cut to "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //如果只输入了点，前面补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                //如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
