// Stand-in for the shell's WeChat pay entry: the game's wxapi.WXPayEntryActivity extends it.
package com.eltabex.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class YwWXPayEntryActivity extends Activity {
	private static final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
		@Override
		public void onReq(BaseReq req) {
		}

		@Override
		public void onResp(BaseResp resp) {
			YwSyLog.w("WeChat pay reply " + resp.errCode);
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				YwSyEngine.getContext().sendBroadcast(new Intent("CANCEL_ORDER").setPackage(YwSyEngine.getContext().getPackageName()));
			}
		}
	};

	public static IWXAPIEventHandler getInstance() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YwSyEngine.callPlugin("onWXPayEntryActivityCreate", this, getIntent());
		finish();
	}
}
