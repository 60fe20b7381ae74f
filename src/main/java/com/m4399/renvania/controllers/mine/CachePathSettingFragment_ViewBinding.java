/*
 * Connects a CachePathSettingFragment to its inflated views. The constructor looks up seven
 * required views by id, assigns them to the fragment's fields, and routes clicks on the phone and
 * SD card rows to the fragment's onClick. unbind reverses this: it clears those fields and
 * detaches both click listeners, and it can succeed only once.
 */
package com.m4399.renvania.controllers.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class CachePathSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private CachePathSettingFragment target;

  /**
   * The two clickable rows are kept here so unbind can still remove their click listeners after
   * the fragment's fields are cleared.
   */
  private View rlPhoneCacheView;

  private View rlSdcardCacheView;

  @UiThread
  public CachePathSettingFragment_ViewBinding(final CachePathSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, so a layout without either row
    // fails here rather than later inside the fragment.
    view = Utils.findRequiredView(source, R.id.rl_phone_cache, "field 'rlPhoneCache' and method 'onClick'");
    target.rlPhoneCache = Utils.castView(view, R.id.rl_phone_cache, "field 'rlPhoneCache'", RelativeLayout.class);
    rlPhoneCacheView = view;
    // Both rows call the same target.onClick with the clicked view, so the fragment has to tell
    // them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sdcard_cache, "field 'rlSdcardCache' and method 'onClick'");
    target.rlSdcardCache = Utils.castView(view, R.id.rl_sdcard_cache, "field 'rlSdcardCache'", RelativeLayout.class);
    rlSdcardCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPhoneCheck = Utils.findRequiredViewAsType(source, R.id.iv_phone_check, "field 'ivPhoneCheck'", ImageView.class);
    target.ivSdcardCheck = Utils.findRequiredViewAsType(source, R.id.iv_sdcard_check, "field 'ivSdcardCheck'", ImageView.class);
    target.tvCacheInternalSpace = Utils.findRequiredViewAsType(source, R.id.tv_cache_internal_space, "field 'tvCacheInternalSpace'", TextView.class);
    target.tvCacheExternalSpace = Utils.findRequiredViewAsType(source, R.id.tv_cache_external_space, "field 'tvCacheExternalSpace'", TextView.class);
    target.tvNoSdcardTip = Utils.findRequiredViewAsType(source, R.id.tv_no_sdcard_tip, "field 'tvNoSdcardTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CachePathSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPhoneCache = null;
    target.rlSdcardCache = null;
    target.ivPhoneCheck = null;
    target.ivSdcardCheck = null;
    target.tvCacheInternalSpace = null;
    target.tvCacheExternalSpace = null;
    target.tvNoSdcardTip = null;

    rlPhoneCacheView.setOnClickListener(null);
    rlPhoneCacheView = null;
    rlSdcardCacheView.setOnClickListener(null);
    rlSdcardCacheView = null;
  }
}
