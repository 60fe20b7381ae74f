/*
 * Variant for screen type 2, which is limited to the special app. Both supportsApp and isSupported
 * return false for any other cp. Channel selection uses PadCommodityPage, and card entry uses the
 * compact page with the pad card layout.
 */
package cn.m4399.giab.channel;

import android.os.Bundle;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.pay2.ChannelPage;
import cn.m4399.giab.channel.pay2.PadCommodityPage;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.support.FragmentFactory;

import java.util.HashSet;
import java.util.Set;

class PadChannelVariant extends ChannelVariant {

  /**
   * Unlike the other variants, code "0" is not in this set.
   */
  private static final Set<String> SUPPORTED_CODES = new HashSet<String>();

  static {
    SUPPORTED_CODES.add("77");
    SUPPORTED_CODES.add("222");
    SUPPORTED_CODES.add("54");
    SUPPORTED_CODES.add("39");
  }

  @Override
  public int getChannelLayout() {
    return R.layout.channel_fragment_pad;
  }

  @Override
  protected int getCardLayout() {
    return R.layout.card_fragment_pad;
  }

  @Override
  public AbsFragment createFragment(String cp, Bundle args) {
    // If the factory returns null, the args are left untouched and null is returned.
    AbsPayFragment fragment = FragmentFactory.newInstance(ChannelFragment.class);
    if (fragment != null) {
      args.putInt(AbsPayFragment.KEY_FRAGMENT_LAYOUT, getChannelLayout());
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public boolean isSupported(String cp, String code) {
    // For example, cp "43998" with "54" gives true; "43998" with "0" and any other cp with "54"
    // both give false.
    return isSpecialApp(cp) && SUPPORTED_CODES.contains(code);
  }

  @Override
  public boolean supportsApp(String cp) {
    // No other app can use this variant.
    return isSpecialApp(cp);
  }

  @Override
  public ChannelPage createHolderWithListener(String cp, View root,
                                              ChannelFragment.ChannelSelectListener listener) {
    return new PadCommodityPage(root, listener);
  }

  @Override
  public ChannelPage createHolder(View root) {
    return ChannelPage.createCompactPage(root);
  }
}
