/* Stand-in for the app's private helper framework (com.android.*): marks a method
   onClick(View) that ViewUtils.inject binds as the click listener of each view id. */
package com.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
