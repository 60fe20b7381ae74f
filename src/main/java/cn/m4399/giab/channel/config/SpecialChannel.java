package cn.m4399.giab.channel.config;

/**
 * 需要特殊处理的支付渠道
 */

public final class SpecialChannel {
    /**
     * 判断是否为特殊渠道
     *
     * @param pay 渠道
     * @return true 为特殊渠道
     */
    public static boolean isSpecialChannel(String pay) {
        // Exact match on the id string only; null gives false.
        return "222".equals(pay);
    }
}
