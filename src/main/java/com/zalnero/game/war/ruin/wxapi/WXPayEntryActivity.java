/*
 * Reuses the copra weixin pay activity unchanged under this package's wxapi path.
 */
package com.zalnero.game.war.ruin.wxapi;

public class WXPayEntryActivity extends com.zalnero.copra.weixin.WXPayEntryActivity {
	
}
