package com.m4399.renvania.dataprovider.mycircle;

/**
 * The games recommended for subscription ("rss-rec.html") under the name the circle page uses.
 */
public class SubscriptionProvider extends com.m4399.renvania.dataprovider.subscription.SubscriptionProvider {
}
