package com.zalnero.copra.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry screen Weixin opens with a payment result. The program starts no Weixin payment, so the
 * screen closes as soon as it opens.
 */
public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
