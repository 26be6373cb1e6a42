/* Stand-in for the app's private helper framework (com.android.*): a themed dialog whose
   content is a layout, placed by window gravity, size and animation. */
package com.android.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class Dialog extends android.app.Dialog {

    /** The inflated layout, set by Builder.build(). */
    public View contentView;

    private Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context context;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int themeResId;
        private int animResId;
        private int layoutResId;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /** A window animation style. */
        public Builder animResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Dialog build() {
            Dialog dialog = new Dialog(context, themeResId);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutResId, null);
            dialog.setContentView(dialog.contentView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            window.setLayout(width, height);
            if (animResId != 0) window.setWindowAnimations(animResId);
            return dialog;
        }
    }
}
