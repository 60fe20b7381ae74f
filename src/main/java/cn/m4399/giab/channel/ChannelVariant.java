/*
 * Maps an integer screen type to the variant that decides the payment pages: 0 gives
 * SeChannelVariant, 1 gives NseChannelVariant and 2 gives PadChannelVariant. Each variant supplies
 * the channel and card layouts, the page holders, and the apps and channel codes it accepts. The
 * base class builds the card fragment and the pay handler itself.
 */
package cn.m4399.giab.channel;

import android.os.Bundle;
import android.view.View;

import cn.m4399.giab.channel.config.SpecialChannel;
import cn.m4399.giab.channel.pay.PayChannel;
import cn.m4399.giab.channel.pay2.ChannelPage;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.support.FragmentFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Create suitable fragments for payment according current charge cp and screen kind
 */
public abstract class ChannelVariant {

  private static final Map<Integer, Class<? extends ChannelVariant>> VARIANTS =
      new HashMap<Integer, Class<? extends ChannelVariant>>();

  static {
    VARIANTS.put(0, SeChannelVariant.class);
    VARIANTS.put(1, NseChannelVariant.class);
    VARIANTS.put(2, PadChannelVariant.class);
  }

  /**
   * Any key other than 0, 1 or 2 passes null to FragmentFactory.newInstance.
   */
  public static ChannelVariant forType(int channel) {
    return FragmentFactory.newInstance(VARIANTS.get(channel));
  }

  public abstract int getChannelLayout();

  protected abstract int getCardLayout();

  public abstract AbsFragment createFragment(String cp, Bundle args);

  /**
   * Returns null for non-special channels, and ChannelFragment takes that to mean pay directly. A
   * special channel gets CardFragment with this variant's card layout in its arguments.
   */
  public final AbsFragment createCardFragment(String cp) {
    if (SpecialChannel.isSpecialChannel(cp)) {
      Bundle creatorInfo = new Bundle();
      creatorInfo.putInt(AbsPayFragment.KEY_FRAGMENT_LAYOUT, getCardLayout());
      return AbsFragment.createWithArguments(CardFragment.class, creatorInfo);
    } else {
      return null;
    }
  }

  public PayChannel createHandler(String cp) {
    return PayChannel.createChannel(cp);
  }

  public abstract boolean isSupported(String cp, String code);

  /**
   * An exact string match, so a null cp gives false.
   */
  protected final boolean isSpecialApp(String cp) {
    return "43998".equals(cp);
  }

  public abstract boolean supportsApp(String cp);

  public abstract ChannelPage createHolder(View root);

  public abstract ChannelPage createHolderWithListener(String cp, View root,
                                                       ChannelFragment.ChannelSelectListener listener);
}
