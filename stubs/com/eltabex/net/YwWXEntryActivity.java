// Stand-in for the shell's WeChat entry: the game's wxapi.WXEntryActivity extends it.
package com.eltabex.net;

import android.app.Activity;
import android.os.Bundle;

public class YwWXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YwSyEngine.callPlugin("onWXEntryActivityCreate", this, getIntent());
		finish();
	}
}
