/*
 * Inherits all of WXCallbackActivity's behavior and adds nothing.
 */
package com.m4399.renvania.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
