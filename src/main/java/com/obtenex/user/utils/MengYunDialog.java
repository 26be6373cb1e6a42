/*
 * Builds and shows the app's dialogs as static helpers: version update with APK download, coupon
 * claiming, sharing, and pickers for delivery time, gender, withdrawal method, refund reason and
 * suggestion type, plus a cache-clear prompt. Most of them configure a
 * com.android.app.dialog.Dialog.Builder with gravity, size, theme, layout and cancel rules. They
 * then look up views in the built dialog's contentView, wire click handlers that dismiss it or
 * report to a caller's listener, and call show(). The update path runs from showUpdate to
 * showDownload, which checks the finished APK with hasInstalledAppSignature before installing. The
 * class keeps no state between calls; the list pickers mark the chosen row by writing isCheck as
 * "1" or "0" into the row maps.
 */
package com.obtenex.user.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.io.Downloader;
import com.android.io.OnDownloadListener;
import com.android.utils.App;
import com.android.utils.ListUtils;
import com.android.view.ShapeButton;
import com.obtenex.user.R;
import com.obtenex.user.adapter.AdviceTypeAdapter;
import com.obtenex.user.adapter.DeliverTimeAdapter;
import com.obtenex.user.adapter.ReturnReasonAdapter;
import com.obtenex.user.adapter.WithdrawalWayAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.listener.OnAdviceTypeSelectListener;
import com.obtenex.user.listener.OnDeliveryTimeListener;
import com.obtenex.user.listener.OnReturnReasonListener;
import com.obtenex.user.listener.OnSexClickListener;
import com.obtenex.user.listener.OnWithdrawalListener;
import com.obtenex.user.wallet.BindBankCardAty;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; each method builds a new dialog on every call.
 */
public class MengYunDialog {

    /**
     * 版本升级
     */
    public static void showUpdate(final Context context, Map<String, String> param) {
        String code = param.get("code"); //版本号
        final String uri = param.get("uri"); //下载地址
        String message = param.get("message");
        String name = param.get("name");
        // The prompt appears only when the server's version code is higher than the installed one;
        // equal or lower codes return silently. Integer.parseInt throws NumberFormatException if
        // "code" is missing or not a decimal integer. For example, "12" against an installed 11
        // shows the dialog, while "12" against 12 does nothing.
        int versionCode = Integer.parseInt(code);
        if (versionCode > App.getVersionCode(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.msg(message);
            builder.confirm("更新");
            builder.cancel("取消");
            builder.translucent(true);
            // Cancel only dismisses; confirm hands the download URI to showDownload, which opens
            // its own progress dialog.
            builder.listener(new AlertDialog.OnAlertDialogListener() {
                @Override
                public void onAlertDialogCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onAlertDialogConfirm(Dialog dialog) {
                    showDownload(context, uri);
                }
            });
            builder.build().show();
        }
    }

    /**
     * 下载
     */
    public static void showDownload(final Context context, String uri) {
        // A full-screen progress dialog that the user cannot cancel with the back key or an
        // outside touch, so it closes only through the download listener below.
        final com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(context);
        builder.gravity(Gravity.CENTER);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_update);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        final com.android.app.dialog.Dialog dialog = builder.build();
        // The views are looked up once here and captured by the listener, so progress callbacks
        // update this dialog's bar and label directly.
        final ProgressBar pbr_download = (ProgressBar) dialog.contentView.findViewById(R.id.pbr_download);
        final TextView tv_percent = (TextView) dialog.contentView.findViewById(R.id.tv_percent);
        Downloader.Builder downloaderBuilder = new Downloader.Builder();
        downloaderBuilder.url(uri);
        downloaderBuilder.listener(new OnDownloadListener() {
            @Override
            public void onDownloading(long current, long size, int percent) {
                // The bar and label take percent as given, so 42 sets the bar to 42 and the label
                // to "42%".
                pbr_download.setProgress(percent);
                tv_percent.setText(percent + "%");
            }

            @Override
            public void onDownloadCompleted(File file) {
                // The dialog is closed before the package check, so a rejected file ends with no
                // install and no further message.
                dialog.dismiss();
                if (hasInstalledAppSignature(context, file)) {
                    App.installApk(context, file);
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {
                // On failure the dialog only closes; the error is not shown and the download is
                // not retried.
                dialog.dismiss();
            }
        });
        // The downloader is built after its URL and listener are set, and the progress dialog is
        // shown right after.
        downloaderBuilder.build();
        dialog.show();
    }

    /**
     * 校验安装包与当前应用的包名及签名一致
     */
    private static boolean hasInstalledAppSignature(Context context, File file) {
        // A null file yields false before any package lookup.
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the APK's package name and signatures without installing it;
            // getPackageArchiveInfo returns null for a file it cannot parse, which counts as a
            // mismatch, as does any other package name.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // The installed copy of this same package supplies the reference signatures.
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both arrays must hold equal signatures
            // in the same order and count; an archive with no signatures is rejected outright.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 领取优惠券
     */
    public static void showReceiveCoupon(final BaseFgt fgt, final List<Map<String, String>> couponList) {
        // A centered coupon dialog that an outside touch or the back key can close, built on the
        // fragment's context.
        final com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(fgt.getContext());
        builder.gravity(Gravity.CENTER);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_receive_coupons);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog;
        ViewHolder holder = new ViewHolder();
        dialog = builder.build();
        // ViewUtils.inject fills the holder's @ViewInject fields from the dialog's content view;
        // it must run before showReceiveCouponList, which reads those fields.
        ViewUtils.inject(holder, dialog.contentView);
        showReceiveCouponList(dialog, fgt, holder, couponList);
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示可领取的优惠券列表数据
     */
    private static void showReceiveCouponList(final com.android.app.dialog.Dialog dialog, final BaseFgt fgt, ViewHolder holder, final List<Map<String, String>> couponList) {
        // Lays out at most five coupons in two rows: row 0 holds slots 0 and 1, and row 1 holds
        // slots 2 to 4. Entries beyond the fifth are not shown.
        int size = ListUtils.getSize(couponList);
        if (size == 0) {
            holder.ll_row_0.setVisibility(View.GONE);
            holder.ll_row_1.setVisibility(View.GONE);
        }
        // One or two coupons fit in the first row, so the second row is hidden. Each condition
        // label reads 满{condition}减{cou_value}; for example, condition 100 and cou_value 10 give
        // 满100减10.
        if (size > 0 && size < 3) {
            holder.ll_row_0.setVisibility(View.VISIBLE);
            holder.ll_row_1.setVisibility(View.GONE);
            if (size == 1) {
                holder.ll_coupons_0.setVisibility(View.VISIBLE);
                holder.ll_coupons_1.setVisibility(View.GONE);
                holder.tv_coupons_0_value.setText(couponList.get(0).get("cou_value"));
                holder.tv_coupons_0_condition.setText("满" + couponList.get(0).get("condition") + "减" + couponList.get(0).get("cou_value"));
            }
            if (size == 2) {
                holder.ll_coupons_0.setVisibility(View.VISIBLE);
                holder.ll_coupons_1.setVisibility(View.VISIBLE);
                holder.tv_coupons_0_value.setText(couponList.get(0).get("cou_value"));
                holder.tv_coupons_0_condition.setText("满" + couponList.get(0).get("condition") + "减" + couponList.get(0).get("cou_value"));
                holder.tv_coupons_1_value.setText(couponList.get(1).get("cou_value"));
                holder.tv_coupons_1_condition.setText("满" + couponList.get(1).get("condition") + "减" + couponList.get(1).get("cou_value"));
            }
        }
        // Three or more coupons fill row 0 and open row 1. Slots 2 to 4 start hidden and are
        // revealed by count, so a size of 3 shows slots 0 to 2 and a size of 7 shows slots 0 to 4.
        if (size > 2) {
            holder.ll_row_0.setVisibility(View.VISIBLE);
            holder.ll_row_1.setVisibility(View.VISIBLE);
            holder.ll_coupons_2.setVisibility(View.GONE);
            holder.ll_coupons_3.setVisibility(View.GONE);
            holder.ll_coupons_4.setVisibility(View.GONE);
            holder.tv_coupons_0_value.setText(couponList.get(0).get("cou_value"));
            holder.tv_coupons_0_condition.setText("满" + couponList.get(0).get("condition") + "减" + couponList.get(0).get("cou_value"));
            holder.tv_coupons_1_value.setText(couponList.get(1).get("cou_value"));
            holder.tv_coupons_1_condition.setText("满" + couponList.get(1).get("condition") + "减" + couponList.get(1).get("cou_value"));
            if (size == 3) {
                holder.ll_coupons_2.setVisibility(View.VISIBLE);
                holder.ll_coupons_3.setVisibility(View.GONE);
                holder.ll_coupons_4.setVisibility(View.GONE);
                holder.tv_coupons_2_value.setText(couponList.get(2).get("cou_value"));
                holder.tv_coupons_2_condition.setText("满" + couponList.get(2).get("condition") + "减" + couponList.get(2).get("cou_value"));
            }
            if (size == 4) {
                holder.ll_coupons_2.setVisibility(View.VISIBLE);
                holder.ll_coupons_3.setVisibility(View.VISIBLE);
                holder.ll_coupons_4.setVisibility(View.GONE);
                holder.tv_coupons_2_value.setText(couponList.get(2).get("cou_value"));
                holder.tv_coupons_2_condition.setText("满" + couponList.get(2).get("condition") + "减" + couponList.get(2).get("cou_value"));
                holder.tv_coupons_3_value.setText(couponList.get(3).get("cou_value"));
                holder.tv_coupons_3_condition.setText("满" + couponList.get(3).get("condition") + "减" + couponList.get(3).get("cou_value"));
            }
            if (size >= 5) {
                holder.ll_coupons_2.setVisibility(View.VISIBLE);
                holder.ll_coupons_3.setVisibility(View.VISIBLE);
                holder.ll_coupons_4.setVisibility(View.VISIBLE);
                holder.tv_coupons_2_value.setText(couponList.get(2).get("cou_value"));
                holder.tv_coupons_2_condition.setText("满" + couponList.get(2).get("condition") + "减" + couponList.get(2).get("cou_value"));
                holder.tv_coupons_3_value.setText(couponList.get(3).get("cou_value"));
                holder.tv_coupons_3_condition.setText("满" + couponList.get(3).get("condition") + "减" + couponList.get(3).get("cou_value"));
                holder.tv_coupons_4_value.setText(couponList.get(4).get("cou_value"));
                holder.tv_coupons_4_condition.setText("满" + couponList.get(4).get("condition") + "减" + couponList.get(4).get("cou_value"));
            }
        }
        // Every claim button gets a listener whatever the count. A click reads couponList at that
        // slot's index at click time, so each button relies on its slot being shown only when that
        // coupon exists, as the visibility rules above arrange.
        holder.tv_coupons_0_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment shows its loading indicator before the request, which receives the
                // coupon's cou_id and the fragment itself; the dialog closes at once without
                // waiting for the result.
                fgt.showLoadingDialog(LoadingMode.DIALOG);
                new Index().getCoupon(couponList.get(0).get("cou_id"), fgt);
                dialog.dismiss();
            }
        });
        holder.tv_coupons_1_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgt.showLoadingDialog(LoadingMode.DIALOG);
                new Index().getCoupon(couponList.get(1).get("cou_id"), fgt);
                dialog.dismiss();
            }
        });
        holder.tv_coupons_2_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgt.showLoadingDialog(LoadingMode.DIALOG);
                new Index().getCoupon(couponList.get(2).get("cou_id"), fgt);
                dialog.dismiss();
            }
        });
        holder.tv_coupons_3_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgt.showLoadingDialog(LoadingMode.DIALOG);
                new Index().getCoupon(couponList.get(3).get("cou_id"), fgt);
                dialog.dismiss();
            }
        });
        holder.tv_coupons_4_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgt.showLoadingDialog(LoadingMode.DIALOG);
                new Index().getCoupon(couponList.get(4).get("cou_id"), fgt);
                dialog.dismiss();
            }
        });
    }

    /**
     * 分享
     */
    public static void showShare(final BaseAty aty, final String ico, final String title, final String content, final String link, final UMShareListener listener) {
        // A bottom sheet with three share targets. Each passes the same icon, title, content, link
        // and listener to UMShare.share with its own SHARE_MEDIA value, then dismisses the sheet.
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.animResId(R.style.android_anim_bottom);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_share);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog = builder.build();
        ShapeButton btn_cancel = (ShapeButton) dialog.contentView.findViewById(R.id.btn_cancel);
        TextView tv_wx = (TextView) dialog.contentView.findViewById(R.id.tv_wx);
        TextView tv_friend = (TextView) dialog.contentView.findViewById(R.id.tv_friend);
        TextView tv_qq = (TextView) dialog.contentView.findViewById(R.id.tv_qq);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShare.share(aty, SHARE_MEDIA.WEIXIN, ico, title, content, link, listener);
                dialog.dismiss();
            }
        });
        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShare.share(aty, SHARE_MEDIA.WEIXIN_CIRCLE, ico, title, content, link, listener);
                dialog.dismiss();
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShare.share(aty, SHARE_MEDIA.QQ, ico, title, content, link, listener);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 配送时间
     */
    public static void showDeliveryTime(final BaseAty aty, String deliveryTime, OnDeliveryTimeListener listener) {
        // A bottom sheet listing half-hour delivery slots from the rounded current time up to
        // midnight, followed by an immediate-delivery entry.
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.animResId(R.style.android_anim_bottom);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_delivery_time);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog = builder.build();
        ImageView iv_close = (ImageView) dialog.contentView.findViewById(R.id.iv_close);
        ListView lv_content = (ListView) dialog.contentView.findViewById(R.id.lv_content);
        // The rows are new maps with isCheck and time keys, built here rather than passed in.
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // A minute above 30 moves the start to the next full hour, and a minute from 1 to 30 to
        // the half hour. So 14:45 starts at 15:00, 14:20 and 14:30 at 14:30, and 14:00 at 14:00. At
        // 23:45 the hour is set to 24, which the lenient Calendar rolls over to 00:00 of the next
        // day.
        if (min > 30) {
            calendar.set(Calendar.HOUR_OF_DAY, (hour + 1));
            calendar.set(Calendar.MINUTE, 0);
        } else {
            calendar.set(Calendar.MINUTE, min > 0 ? 30 : 0);
        }
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Each pass adds one 30-minute slot and then steps the calendar by 30 minutes; the loop
        // ends once that step reaches hour 0. A start of 22:30 gives 22:30, 23:00 and 23:30, then
        // stops at 00:00. When the start was rolled to 00:00, only the slot 00:00 - 00:30 is
        // listed, since the next step, 00:30, is still hour 0.
        while (true) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            Map<String, String> data = new HashMap<String, String>();
            data.put("isCheck", "0");
            // The end time is derived from the start, which is always on :00 or :30 after the
            // rounding above. A :30 start ends at the next hour, with 24 shown as 00, and a :00
            // start ends at :30 of the same hour. So 23:30 gives "23 : 30 - 00 : 00" and 09:00
            // gives "09 : 00 - 09 : 30".
            data.put("time", decimalFormat.format(hour) + " : " + decimalFormat.format(min) + " - " + decimalFormat.format(min == 30 ? hour + 1 == 24 ? 0 : hour + 1 : hour) + " : " + decimalFormat.format(min == 0 ? 30 : 0));
            dataList.add(data);
            calendar.add(Calendar.MINUTE, 30);
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0) break;
        }
        // The immediate-delivery entry is appended last, after all the timed slots.
        Map<String, String> data = new HashMap<>();
        data.put("isCheck", "0");
        data.put("time", "即时配送");
        dataList.add(data);

        // 设置初始选择时间选择
        for (int i = 0; i < ListUtils.getSize(dataList); i++) {
            if (deliveryTime.equals(dataList.get(i).get("time"))) {
                dataList.get(i).put("isCheck", "1");
            }
        }
        // The adapter receives the dialog and the listener, so row selection and closing are left
        // to it.
        final DeliverTimeAdapter adapter = new DeliverTimeAdapter(aty, dialog, listener);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(dataList);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 选择性别
     */
    public static void showSex(Context context, final OnSexClickListener listener) {
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(context);
        builder.gravity(Gravity.BOTTOM);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_sex);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        builder.animResId(R.style.android_anim_bottom);
        final com.android.app.dialog.Dialog dialog = builder.build();
        TextView tv_man = (TextView) dialog.contentView.findViewById(R.id.tv_man);
        TextView tv_woman = (TextView) dialog.contentView.findViewById(R.id.tv_woman);
        TextView tv_cancel = (TextView) dialog.contentView.findViewById(R.id.tv_cancel);
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and with a null listener a tap only
                // closes it; the listener receives the label 男 or 女.
                dialog.dismiss();
                if (listener != null) {
                    listener.onSexClick("男");
                }
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSexClick("女");
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提现方式
     */
    public static void showWithdrawal(final BaseAty aty, List<Map<String, String>> dataList, OnWithdrawalListener listener) {
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.animResId(R.style.android_anim_bottom);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_withdrawal_way);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog = builder.build();
        TextView tv_new_car = (TextView) dialog.contentView.findViewById(R.id.tv_new_car);
        ImageView iv_close = (ImageView) dialog.contentView.findViewById(R.id.iv_close);
        ListView lv_content = (ListView) dialog.contentView.findViewById(R.id.lv_content);
        // Selection from the list goes through the adapter, which gets the dialog and the
        // listener; this method wires only the close and add-card actions.
        WithdrawalWayAdapter adapter = new WithdrawalWayAdapter(aty, dialog, listener);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(dataList);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_new_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a new card closes the sheet first, then opens BindBankCardAty with null
                // as the second argument.
                dialog.dismiss();
                aty.startActivity(BindBankCardAty.class, null);
            }
        });
        dialog.show();
    }

    /**
     * 清除缓存
     */
    public static void showClearCache(Context context, AlertDialog.OnAlertDialogListener listener) {
        // Both buttons report only to the caller's listener, so dismissing and the actual clearing
        // are up to it; the cancel label is gray and the confirm label green.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.msg("确认清除缓存吗？");
        builder.cancel("取消");
        builder.confirm("确定");
        builder.translucent(true);
        builder.cancelColor(Color.parseColor("#999999"));
        builder.confirmColor(Color.parseColor("#AAD23E"));
        builder.listener(listener);
        builder.build().show();
    }

    /**
     * 选择退款原因
     */
    public static void showReturnReason(final BaseAty aty, List<Map<String, String>> dataList, String checkedReason, final OnReturnReasonListener listener) {
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(aty);
        builder.gravity(Gravity.BOTTOM);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.animResId(R.style.android_anim_bottom);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_return_reason);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog = builder.build();
        ImageView iv_close = (ImageView) dialog.contentView.findViewById(R.id.iv_close);
        ListView lv_content = (ListView) dialog.contentView.findViewById(R.id.lv_content);
        // Row selection and closing are handled by the adapter, which gets the dialog and the
        // listener.
        ReturnReasonAdapter adapter = new ReturnReasonAdapter(aty, dialog, listener);

        // 设置初始选择项
        for (int i = 0; i < ListUtils.getSize(dataList); i++) {
            if (checkedReason.equals(dataList.get(i).get("reason"))) {
                dataList.get(i).put("isCheck", "1");
            } else {
                dataList.get(i).put("isCheck", "0");
            }
        }
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(dataList);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 选择建议类型
     */
    public static void showAdviceType(BaseAty aty, final List<Map<String, String>> fTypeList, String fTypeName, final OnAdviceTypeSelectListener listener) {
        com.android.app.dialog.Dialog.Builder builder = new com.android.app.dialog.Dialog.Builder(aty);
        builder.width(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.animResId(R.style.android_anim_bottom);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_advice_type);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(true);
        builder.gravity(Gravity.BOTTOM);
        builder.cancelable(true);
        final com.android.app.dialog.Dialog dialog = builder.build();
        ImageView iv_close = (ImageView) dialog.contentView.findViewById(R.id.iv_close);
        ListView lv_content = (ListView) dialog.contentView.findViewById(R.id.lv_content);
        // This adapter gets no listener, so item clicks are handled in this method.
        final AdviceTypeAdapter adapter = new AdviceTypeAdapter(aty);
        lv_content.setAdapter(adapter);

        // 配置选择项
        for (int i = 0; i < ListUtils.getSize(fTypeList); i++) {
            if (fTypeList.get(i).get("f_type_name").equals(fTypeName)) {
                fTypeList.get(i).put("isCheck", "1");
            } else {
                fTypeList.get(i).put("isCheck", "0");
            }
        }
        adapter.notifyDataSetChanged(fTypeList);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet closes first. Then every flag is cleared up to parent's count, which
                // assumes the adapter shows exactly fTypeList, the clicked position is marked, and
                // the listener gets that row's map, so the caller's list keeps the choice.
                dialog.dismiss();
                // 初始化选择状态
                for (int i = 0; i < parent.getCount(); i++) {
                    fTypeList.get(i).put("isCheck", "0");
                }
                // 记录选择的项
                fTypeList.get(position).put("isCheck", "1");
                // 刷新界面
                adapter.notifyDataSetChanged(fTypeList);
                if (listener != null && ListUtils.getSize(fTypeList) != 0) {
                    listener.onAdviceTypeSelect(fTypeList.get(position));
                }
            }
        });
        adapter.notifyDataSetChanged(fTypeList);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static class ViewHolder {
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;
        @ViewInject(R.id.ll_row_0)
        private LinearLayout ll_row_0; //第一行
        @ViewInject(R.id.ll_coupons_0)
        private LinearLayout ll_coupons_0;  //第一个优惠券
        @ViewInject(R.id.ll_coupons_1)
        private LinearLayout ll_coupons_1;  //第二个优惠券
        @ViewInject(R.id.ll_row_1)
        private LinearLayout ll_row_1; //第二行
        @ViewInject(R.id.ll_coupons_2)
        private LinearLayout ll_coupons_2;  //第三个优惠券
        @ViewInject(R.id.ll_coupons_3)
        private LinearLayout ll_coupons_3;  //第四个优惠券
        @ViewInject(R.id.ll_coupons_4)
        private LinearLayout ll_coupons_4;  //第五个优惠券
        @ViewInject(R.id.tv_coupons_0_value)
        private TextView tv_coupons_0_value; //第一个优惠券面值
        @ViewInject(R.id.tv_coupons_0_condition)
        private TextView tv_coupons_0_condition; //第一个优惠券使用条件
        @ViewInject(R.id.tv_coupons_0_get)
        private TextView tv_coupons_0_get; //第一个优惠券领取按钮
        @ViewInject(R.id.tv_coupons_1_value)
        private TextView tv_coupons_1_value;
        @ViewInject(R.id.tv_coupons_1_condition)
        private TextView tv_coupons_1_condition;
        @ViewInject(R.id.tv_coupons_1_get)
        private TextView tv_coupons_1_get;
        @ViewInject(R.id.tv_coupons_2_value)
        private TextView tv_coupons_2_value;
        @ViewInject(R.id.tv_coupons_2_condition)
        private TextView tv_coupons_2_condition;
        @ViewInject(R.id.tv_coupons_2_get)
        private TextView tv_coupons_2_get;
        @ViewInject(R.id.tv_coupons_3_value)
        private TextView tv_coupons_3_value;
        @ViewInject(R.id.tv_coupons_3_condition)
        private TextView tv_coupons_3_condition;
        @ViewInject(R.id.tv_coupons_3_get)
        private TextView tv_coupons_3_get;
        @ViewInject(R.id.tv_coupons_4_value)
        private TextView tv_coupons_4_value;
        @ViewInject(R.id.tv_coupons_4_condition)
        private TextView tv_coupons_4_condition;
        @ViewInject(R.id.tv_coupons_4_get)
        private TextView tv_coupons_4_get;
    }
}
