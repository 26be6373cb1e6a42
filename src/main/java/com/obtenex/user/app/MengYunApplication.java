package com.obtenex.user.app;

import com.android.app.BaseApplication;

/**
 * 蒙云鲜坊 Application。MengYunApplication.app 即继承的 BaseApplication.app（当前运行的Application）。
 */
public class MengYunApplication extends BaseApplication {
}
