/* Stand-in for the app's private helper framework (com.android.*): a two-button confirm
   dialog built in code (message above cancel and confirm). */
package com.android.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends android.app.Dialog {

    public interface OnAlertDialogListener {
        void onAlertDialogCancel(android.app.Dialog dialog);

        void onAlertDialogConfirm(android.app.Dialog dialog);
    }

    private AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private String msg;
        private String confirm = "确定";
        private String cancel = "取消";
        private boolean translucent;
        private int confirmColor = Color.BLACK;
        private int cancelColor = Color.BLACK;
        private OnAlertDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /** A transparent window background, dimmed behind. */
        public Builder translucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public Builder confirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder cancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder listener(OnAlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog build() {
            final AlertDialog dialog = new AlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            content.setPadding(padding, padding, padding, padding);

            TextView message = new TextView(context);
            message.setText(msg);
            message.setTextColor(Color.BLACK);
            message.setGravity(Gravity.CENTER);
            message.setPadding(0, padding, 0, padding);
            content.addView(message);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button cancelButton = new Button(context);
            cancelButton.setText(cancel);
            cancelButton.setTextColor(cancelColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAlertDialogCancel(dialog);
                }
            });
            Button confirmButton = new Button(context);
            confirmButton.setText(confirm);
            confirmButton.setTextColor(confirmColor);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAlertDialogConfirm(dialog);
                }
            });
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            content.addView(buttons);

            dialog.setContentView(content);
            if (translucent) {
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }
}
