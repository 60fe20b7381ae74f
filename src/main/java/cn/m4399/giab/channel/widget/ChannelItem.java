/*
 * Holds one payment channel as the channel list shows it: its id, short name, icon address and
 * several flags copied from a PayChannel when the item is built. Whether the channel can take the
 * current order's money is worked out once, from the global RechargeManager order, so later
 * changes to the order do not update this item. Items sort by the channel's rank.
 */
package cn.m4399.giab.channel.widget;

import android.support.annotation.NonNull;

import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.main.RechargeManager;

public class ChannelItem implements Comparable {
    public final String id;
    public final String name;
    public final String iconUrl;
    final int icoWeight;
    final boolean inMtState;
    final boolean supportMoney;
    final boolean defaultOne;

    public ChannelItem(PayChannel channel, String checkedId) {
        this.id = channel.id;
        this.name = channel.shortName;
        this.iconUrl = channel.icoUrl;

        Giab giab = RechargeManager.getInstance().getGiab();
        GiabOrder order = giab.order();
        // The result depends on the order amount, the SDK's excess setting and whether the order
        // has a commodity, all read at construction.
        this.supportMoney = channel.isAvailable(order.money(),
                giab.supportExcess(),
                order.hasCommodity());

        this.icoWeight = channel.rank;
        this.inMtState = channel.inMtState;
        // True only when this id equals the checked id; a null checkedId gives false.
        this.defaultOne = id.equals(checkedId);
    }

    public int compareWeight(@NonNull ChannelItem another) {
        // Lower weight sorts first: ranks 1 and 3 give -2, so the rank-1 item comes before the
        // rank-3 one.
        return icoWeight - another.icoWeight;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Only a ChannelItem may be passed; any other type fails the cast with a
        // ClassCastException.
        return compareWeight((ChannelItem) another);
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + iconUrl + '\'' +
                ", icoWeight=" + icoWeight +
                ", inMtState=" + inMtState +
                ", supportMoney=" + supportMoney +
                ", defaultOne=" + defaultOne +
                '}';
    }
}
