package com.obtenex.user.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SkillTime {
    static int count = 0;


    /**
     * Start and end are Unix seconds as strings. Empty input or a past end time stops the refresh
     * loop; non-numeric input throws.
     */
    public static void showSecondKillTime(String startTime, String endTime, TextView tv_hour, TextView tv_minute, TextView tv_second) {
        if (startTime.length() == 0)
            return;
        if (endTime.length() == 0)
            return;
        long nowTime = (new Date()).getTime() / 1000;
        Long startTimeInLong = Long.parseLong(startTime);
        Long endTimeInLong = Long.parseLong(endTime);

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime2 = dateFormat.format(new Date());
        String startTime2 = dateFormat.format(new Date(startTimeInLong * 1000));
        String endTime2 = dateFormat.format(new Date(endTimeInLong * 1000));
        // Logs only on the second call, when count is 1.
        if (count == 1) {
            Log.i("RRL", "nowDate:" + nowTime2 + ",startDate:" + startTime2 + ",endDate:" + endTime2);
        }

        // Outside the start–end window all three fields show 00.
        if (nowTime > endTimeInLong || nowTime < startTimeInLong) {
            tv_hour.setText("00");
            tv_minute.setText("00");
            tv_second.setText("00");
        } else {
            if (nowTime >= startTimeInLong && nowTime <= endTimeInLong) {
                long second = 0;
                // end - now = 3725 s shows 01:02:05. Hours do not wrap.
                second = endTimeInLong - nowTime;
                long hour = second / 3600;
                long minute = second / 60 % 60;
                long secondTime = second % 60;

                DecimalFormat format = new DecimalFormat("00");
                /** 时、分、秒赋值  **/
                tv_hour.setText(format.format(hour) + "");
                tv_minute.setText(format.format(minute) + "");
                tv_second.setText(format.format(secondTime) + "");
            }
        }

        //延时1S刷新一次
        // The no-argument Handler binds to the calling thread's Looper. Each call schedules
        // another one second later, while the end time is not past and tv_second is on screen. The
        // handler is kept in tv_second's tag, so a new call on the same views replaces the last loop.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SkillTime.showSecondKillTime(startTime, endTime, tv_hour, tv_minute, tv_second);

            }
        };
        if (tv_second.getTag() instanceof Handler) ((Handler) tv_second.getTag()).removeMessages(1);
        tv_second.setTag(handler);
        if (nowTime <= endTimeInLong && tv_second.isAttachedToWindow()) handler.sendEmptyMessageDelayed(1, 1000);
        count += 1;
    }

}
