package com.obtenex.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SMSTimer extends CountDownTimer
{
    private TextView tvTime;
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public SMSTimer(long millisInFuture, long countDownInterval,TextView tvTime)
    {
        super(millisInFuture, countDownInterval);
        this.tvTime = tvTime;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        this.tvTime.setEnabled(false);
        this.tvTime.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
    }

    /**
     * Enables the button again so a new code can be requested.
     */
    @Override
    public void onFinish()
    {
        this.tvTime.setEnabled(true);
        this.tvTime.setText("重新获取");
    }
}
