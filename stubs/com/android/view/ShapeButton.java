/* Stand-in for the app's private helper framework (com.android.*): the framework's button. */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button; its look comes from the layout's background.
 */
public class ShapeButton extends Button {

    public ShapeButton(Context context) {
        super(context);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
