/*
 * Variant for screen type 1. It accepts the codes in its set for every app, except code "0" for
 * the special app. It always builds CommodityPayPage for selection and the default page for card
 * entry.
 */
package cn.m4399.giab.channel;

import android.os.Bundle;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.pay2.ChannelPage;
import cn.m4399.giab.channel.pay2.CommodityPayPage;
import cn.m4399.giab.component.fragment.AbsFragment;

import java.util.HashSet;
import java.util.Set;

class NseChannelVariant extends ChannelVariant {

  /**
   * Codes the channel list may offer; isSupported reads this set.
   */
  private static final Set<String> SUPPORTED_CODES = new HashSet<String>();

  static {
    SUPPORTED_CODES.add("77");
    SUPPORTED_CODES.add("222");

    SUPPORTED_CODES.add("54");

    SUPPORTED_CODES.add("0");

    SUPPORTED_CODES.add("39");
  }

  @Override
  public int getChannelLayout() {
    return R.layout.channel_fragment_nse;
  }

  @Override
  protected int getCardLayout() {
    return R.layout.card_fragment_normal;
  }

  @Override
  public AbsFragment createFragment(String cp, Bundle args) {
    // Writes into the caller's bundle, so args must not be null.
    args.putInt(AbsPayFragment.KEY_FRAGMENT_LAYOUT, getChannelLayout());
    return AbsFragment.createWithArguments(ChannelFragment.class, args);
  }

  @Override
  public boolean isSupported(String cp, String code) {
    // For example, cp "43998" with code "0" gives false, while any other cp with "0" gives true,
    // as does "43998" with "77".
    return SUPPORTED_CODES.contains(code)
        && !(isSpecialApp(cp) && "0".equals(code));
  }

  @Override
  public ChannelPage createHolderWithListener(String cp, View root,
                                              ChannelFragment.ChannelSelectListener listener) {
    // cp is not used; every pay type gets the same page.
    return new CommodityPayPage(root, listener);
  }

  @Override
  public ChannelPage createHolder(View root) {
    return ChannelPage.createDefaultPage(root);
  }

  @Override
  public boolean supportsApp(String cp) {
    return true;
  }
}
