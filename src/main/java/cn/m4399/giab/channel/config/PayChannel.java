/*
 * Models one payment channel parsed from a JSON entry and decides which amounts it will accept.
 * The constructor copies display fields with defaults, builds two AmountRule objects from comma
 * lists or hyphen ranges, and evaluates the maintenance window once. The amount methods combine a
 * rule with payUpperLimit, which they read at call time from the PayConfig that GiabSdk holds, and
 * they signal rejection by returning -1. isAvailable needs both pickAllowAmount and resolveAmount
 * to accept the same amount.
 */
package cn.m4399.giab.channel.config;

import android.text.TextUtils;

import cn.m4399.giab.core.GiabSdk;

import java.sql.Timestamp;
import java.util.Arrays;

import org.json.JSONObject;

public class PayChannel {
    public String id;
    /**
     * 支付渠道名称
     */
    public String shortName;
    /**
     * 支付渠道的小图标 URL
     */
    public String icoUrl;
    /**
     * 渠道排序
     */
    public int rank;
    /**
     * 允许充值的金额
     */
    public AmountRule allowMoney;
    /**
     * 快速充值金额
     */
    public AmountRule handyMoney;
    /**
     * 手续费提示
     */
    public double tip;
    /**
     * 支付帮助文档链接
     */
    public String helpUrl;
    /**
     * 查询订单状态的时间间隔
     */
    public int inquiryDuration;
    /**
     * 渠道维护描述
     */
    public String mtShutdown;
    /**
     * 是否在渠道维护时间段内
     */
    public boolean inMtState;

    /**
     * Missing keys fall back to defaults: tip 0.5, inquiry interval 3, rank 0, and "0" for both
     * amount rules, which leaves 0 as the only allowed amount. inMtState is computed here once, so
     * it reflects the clock at parse time, not at later reads.
     */
    PayChannel(String id, JSONObject json) {
        this.id = id;

        shortName = json.optString("sdk_name", "");
        icoUrl = json.optString("ico_url", "");
        tip = json.optDouble("tip", 0.5);
        handyMoney = new AmountRule(json.optString("sdk_hand_money", "0"));
        allowMoney = new AmountRule(json.optString("sdk_allow_money", "0"));
        rank = json.optInt("show_weight");
        helpUrl = json.optString("helpurl");
        inquiryDuration = json.optInt("sdk_finish_time", 3);
        mtShutdown = json.optString("shutdown");
        inMtState = checkInMtState(json);
    }

    /**
     * Returns epoch milliseconds for text in the form Timestamp.valueOf accepts, and 0 for null,
     * empty or unparseable text. checkInMtState treats 0 as "not set".
     */
    public static long parseTimestamp(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Timestamp.valueOf(str).getTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private PayConfig getPayConfig() {
        return GiabSdk.getInstance().getPayConfig();
    }

    /**
     * 快速充值额度
     *
     * @return 额度数组
     */
    public int[] getHandyAmounts() {
        // Returns the rule's own sorted array rather than a copy, so callers must not modify it.
        return handyMoney.sortedAmounts;
    }

    /**
     * The multiplier an amount in the game's currency takes on this channel: its tip.
     */
    public double getRatio() {
        return tip;
    }

    public boolean isAvailable(int paymentAmount, boolean isAutoFill, boolean upperFill) {
        // Both checks run on the same amount, and isAutoFill is also passed as resolveAmount's
        // lower-fill flag.
        return pickAllowAmount(paymentAmount, isAutoFill, upperFill) > -1
                && resolveAmount(paymentAmount, isAutoFill) > -1;
    }

    public boolean checkInMtState(JSONObject json) {
        int mtStatus = json.optInt("stat");
        long mtStartTime = parseTimestamp(json.optString("starttime"));
        long mtEndTime = parseTimestamp(json.optString("endtime"));

        // 0：指定时间段； 1：正常开放
        if (1 == mtStatus) {
            return false;
        }

        // Status 0 is the only one that can report maintenance; any other value falls through to
        // false.
        if (mtStatus == 0) {
            long now = System.currentTimeMillis();
            // A time of 0 means it is missing or unparseable. With only an end time, or with
            // neither time, the channel counts as under maintenance at every moment. Example:
            // status 0, start 10:00, no end, now 11:00 gives true.
            if (mtStartTime > 0 && mtEndTime > 0) {
                return now > mtStartTime && now < mtEndTime;
            } else if (mtStartTime > 0 && mtEndTime == 0) {
                return now > mtStartTime;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the amount to charge, or -1. Amounts above payUpperLimit are rejected first. With
     * auto fill, upperFill rounds up to the next allowed amount; otherwise the rule minimum is
     * used whatever the input. Without auto fill the amount must be allowed exactly. Example with
     * "1,5,10" and limit 200: (3,true,true) gives 5, (3,true,false) gives 1, (3,false,any) gives
     * -1, and (5,false,any) gives 5.
     */
    public final int pickAllowAmount(int paymentAmount, boolean isAutoFill, boolean upperFill) {
        if (paymentAmount > getPayConfig().payUpperLimit) {
            return -1;
        }

        // 自动填充开启时，判断支付金额是否可向上取整
        if (isAutoFill) {
            if (upperFill) {
                return allowMoney.ceilAmount(paymentAmount);
            } else {
                return allowMoney.min;
            }
        }

        if (!allowMoney.containsAmount(paymentAmount)) {
            return -1;
        }

        return paymentAmount;
    }

    @Override
    public String toString() {
        return "PayChannel{" +
                "id='" + id + '\'' +
                ", shortName='" + shortName + '\'' +
                ", icoUrl='" + icoUrl + '\'' +
                ", handyMoney=" + handyMoney +
                ", allowMoney=" + allowMoney +
                ", tip=" + tip +
                ", rank=" + rank +
                ", inquiryDuration=" + inquiryDuration +
                ", mtShutdown='" + mtShutdown + '\'' +
                ", inMtState=" + inMtState +
                ", helpUrl='" + helpUrl + '\'' +
                '}';
    }

    /**
     * With isLowerFill this delegates to floorAmount, which picks the largest allowed amount under
     * the limit rather than one near the input. Without it, only an exactly allowed amount is
     * returned.
     */
    public final int resolveAmount(int paymentAmount, boolean isLowerFill) {
        int limit = getPayConfig().payUpperLimit;

        // 自动填充的金额可以是"4-6""1,2"形式的
        if (isLowerFill) {
            return allowMoney.floorAmount(paymentAmount, limit);
        }

        if (!allowMoney.containsAmount(paymentAmount)) {
            return -1;
        }

        return paymentAmount;
    }

    /**
     * 根据渠道充值限额得出规范化金额。
     *
     * @param supplementAmount 补充金额
     * @return 符合充值限额的金额，不符合时为 -1
     */
    public final int normalizeAmount(int supplementAmount, boolean lowerFill,
            boolean isRequestedSupplyAmount) {
        // Amounts above either the global limit or the rule maximum are rejected before anything
        // else.
        if (supplementAmount > getPayConfig().payUpperLimit
                || supplementAmount > allowMoney.max) {
            return -1;
        }

        // For a range rule the amount comes back unchanged even when it is below min, so no
        // rounding happens.
        if (allowMoney.isRange()) {
            return supplementAmount;
        }

        // lowerFill and isRequestedSupplyAmount become pickAllowAmount's isAutoFill and upperFill,
        // in that order.
        return pickAllowAmount(supplementAmount, lowerFill, isRequestedSupplyAmount);
    }

    /**
     * Parses rule text by removing spaces and splitting on commas and hyphens. If the text holds
     * any hyphen, the rule is a closed range from its smallest to its largest number; otherwise
     * only the listed values are allowed. Examples: "4-6" allows 4 through 6, "1, 5,10" allows 1,
     * 5 and 10, and "1,5-8" becomes the range 1 to 8. An empty or non-numeric piece makes
     * Integer.parseInt throw NumberFormatException out of the constructor.
     */
    private static class AmountRule {
        private final String rawText;
        private final int min;
        private final int max;
        private final int[] sortedAmounts;

        AmountRule(String str) {
            rawText = str.replace(" ", "");
            String[] strArray = rawText.split("[,\\-]");
            // strArray.len not less than 1
            sortedAmounts = new int[strArray.length];
            for (int i = 0; i < strArray.length; ++i) {
                sortedAmounts[i] = Integer.parseInt(strArray[i]);
            }
            // Sorting lets min and max be read from the ends and lets floorAmount and ceilAmount
            // scan in order.
            Arrays.sort(sortedAmounts);
            min = sortedAmounts[0];
            max = sortedAmounts[sortedAmounts.length - 1];
        }

        private boolean isRange() {
            return rawText.contains("-");
        }

        boolean containsAmount(int amount) {
            if (isRange()) {
                return amount >= min && amount <= max;
            } else {
                for (int i : sortedAmounts) {
                    if (amount == i) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * The input only gates the result: it must not exceed max or limit, but the returned value
         * is chosen from the limit. Example for "1,5,10" with limit 8 and input 3: 8 is not listed
         * and max 10 exceeds 8, so the scan returns 5. For range "4-6" with limit 200 the result
         * is 6.
         */
        final int floorAmount(int inputtedAmount, int limit) {
            if (inputtedAmount > max || inputtedAmount > limit) {
                return -1;
            }

            if (isRange()) {
                return Math.min(max, limit);
            }

            if (containsAmount(limit)) {
                return limit;
            }

            if (max <= limit) {
                return max;
            }

            // Largest amount not above the limit.
            for (int i = sortedAmounts.length - 1; i > -1; --i) {
                int value = sortedAmounts[i];
                if (value <= limit) {
                    return value;
                }
            }
            return -1;
        }

        /**
         * Inputs above max give -1 and inputs below min give min. Example for "1,5,10": 3 gives 5,
         * 0 gives 1 and 11 gives -1. For a range, an input between min and max is returned as is.
         */
        final int ceilAmount(int inputtedAmount) {
            if (inputtedAmount > max) {
                return -1;
            }

            if (inputtedAmount < min) {
                return min;
            }

            if (isRange()) {
                return Math.max(min, inputtedAmount);
            }

            // Smallest amount not below the input.
            for (int i : sortedAmounts) {
                if (inputtedAmount <= i) {
                    return i;
                }
            }
            return -1;
        }
    }
}
