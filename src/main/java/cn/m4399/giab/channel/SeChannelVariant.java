/*
 * Variant for screen type 0. It accepts the same codes and applies the same rule for code "0" as
 * NseChannelVariant. The selection page depends on the pay type: special channels get
 * HandyMoneyPage and all others get MoneyInputPage. Card entry uses the default page.
 */
package cn.m4399.giab.channel;

import android.os.Bundle;
import android.view.View;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.config.SpecialChannel;
import cn.m4399.giab.channel.pay2.ChannelPage;
import cn.m4399.giab.channel.pay2.HandyMoneyPage;
import cn.m4399.giab.channel.pay2.MoneyInputPage;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.support.FragmentFactory;

import java.util.HashSet;
import java.util.Set;

class SeChannelVariant extends ChannelVariant {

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
    return R.layout.channel_fragment_se;
  }

  @Override
  protected int getCardLayout() {
    return R.layout.card_fragment_normal;
  }

  @Override
  public AbsFragment createFragment(String cp, Bundle args) {
    // If the factory returns null, the args are left untouched and null is returned to the caller.
    AbsPayFragment fragment = FragmentFactory.newInstance(ChannelFragment.class);
    if (fragment != null) {
      args.putInt(AbsPayFragment.KEY_FRAGMENT_LAYOUT, getChannelLayout());
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public boolean isSupported(String cp, String code) {
    // For example, cp "43998" with code "0" gives false, while any other cp with code "0" gives
    // true.
    return SUPPORTED_CODES.contains(code)
        && !(isSpecialApp(cp) && "0".equals(code));
  }

  @Override
  public ChannelPage createHolderWithListener(String cp, View root,
                                              ChannelFragment.ChannelSelectListener listener) {
    // The cp parameter here is the pay type passed by ChannelFragment, so the page changes as the
    // user switches channels.
    if (SpecialChannel.isSpecialChannel(cp)) {
      return new HandyMoneyPage(root, listener);
    } else {
      return new MoneyInputPage(root, listener);
    }
  }

  @Override
  public ChannelPage createHolder(View root) {
    return ChannelPage.createDefaultPage(root);
  }

  @Override
  public boolean supportsApp(String cp) {
    // Every app can use this variant.
    return true;
  }
}
