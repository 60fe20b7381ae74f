/*
 * Immutable amount for one money option: its value, currency text, and whether it can be chosen.
 */
package cn.m4399.giab.channel.widget;

public class MoneyItem {
    public final int value;
    public final String currency;
    public final boolean enabled;

    public MoneyItem(int value, String currency, boolean enabled) {
        this.value = value;
        this.currency = currency;
        this.enabled = enabled;
    }
}
