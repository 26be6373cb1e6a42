/* Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.view): the WeChat callback entry
   activity. No WeChat app calls back here, so it just finishes itself. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
