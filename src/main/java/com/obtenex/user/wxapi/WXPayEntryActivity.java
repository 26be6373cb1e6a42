/*
 * Receives WeChat SDK callbacks for payments. onCreate and onNewIntent hand the intent to the
 * IWXAPI, which calls onReq or onResp on this activity. A payment response is logged by its error
 * code, closes the activity, and is broadcast as ACTION_PAY_FINISH within this app with the code
 * as PAY_RESULT. Any other response type only closes the activity.
 */
package com.obtenex.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obtenex.user.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.android_aty_wx_pay);
		// The API is built from the app id string resource.
		api 		= WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID)); //第二个参数为微信appid
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the new one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Codes 0, -1 and -2 are logged and finish the activity; any other code skips both,
			// but the broadcast below is still sent.
			if(resp.errCode ==0) {
				Log.i(getClass().getSimpleName(), "[微信支付成功]==>展示成功页面。");
				finish();
			} else if(resp.errCode ==-1) {
				Log.i(getClass().getSimpleName(), "[微信支付调用失败]==>可能的原因：签名错误、未注册APPID、项目设置APPID不正确、" +
						"注册的APPID与设置的不匹配、其他异常等。");
				finish();
			} else if(resp.errCode ==-2) {
				Log.i(getClass().getSimpleName(), "[微信支付用户取消]==>无需处理。发生场景：用户不支付了，点击取消，返回APP。");
				finish();
			}
			Intent intent 	= new Intent("ACTION_PAY_FINISH");
			// Limits delivery to receivers inside this app's package.
			intent.setPackage(getPackageName());
			intent.putExtra("PAY_RESULT", resp.errCode);
			sendBroadcast(intent);
		} else {
			finish();
		}
	}

}
