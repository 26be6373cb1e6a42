package com.obtenex.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.DecimalFormat;

public class OrderTimer extends CountDownTimer
{
    private TextView tvTime;
    private DecimalFormat format = new DecimalFormat("00");
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public OrderTimer(long millisInFuture, long countDownInterval,TextView tvTime)
    {
        super(millisInFuture, countDownInterval);
        this.tvTime = tvTime;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        this.tvTime.setEnabled(false);

        long tTotalSecond =  (millisUntilFinished / 1000);

        int tSec = (int)(tTotalSecond % 60);
        int tMin = (int)((tTotalSecond  / 60) % 60);
        int tHour=(int)((tTotalSecond  / 60) / 60);
        this.tvTime.setText(format.format(tHour) + ":"+format.format(tMin) + ":" + format.format(tSec));
    }

    /**
     * Enables the view again and shows all zeros.
     */
    @Override
    public void onFinish()
    {
        this.tvTime.setEnabled(true);
        this.tvTime.setText("00:00:00");
    }
}
