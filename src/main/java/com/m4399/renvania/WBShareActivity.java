/*
 * Empty activity subclass; all share-callback behavior comes from WBShareCallBackActivity.
 */
package com.m4399.renvania;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
