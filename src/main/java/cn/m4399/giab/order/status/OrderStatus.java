/*
 * Holds the outcome of a payment as shown to the user: a status code, a subject string picked from
 * it, details, tips, hotline and help URL. The constructor fills in local defaults. The loader
 * later overwrites tips, hotline and URL from the server, and the status views read every field.
 * Setters return this so calls can be chained.
 */
package cn.m4399.giab.order.status;

import cn.m4399.giab.R;
import cn.m4399.giab.support.ResourceHelper;

import java.util.Arrays;

/**
 * Get the status of payment:
 * <p/>
 * 0 - success;
 * 1 - cancelled;
 * 2 - processing, but still success;
 * 3 - failed;
 * 4 - failed, timeout.
 */
public class OrderStatus {

    // Payment Status
    private static final int[] subjectIds = new int[]{R.string.status_success_subject,
            R.string.status_cancelled_subject, R.string.status_processing_subject,
            R.string.status_failed_subject, R.string.status_timeout_subject};
    public int status;
    public String subject;
    public String details;
    public String[] warmTips;
    public String hotline;
    public String helpUrl;

    public OrderStatus(int status) {
        this.status = status;

        // Codes 0 to 4 index subjectIds; any other value, such as -1 or 5, shows the failed
        // subject.
        int subjectRes = status > -1 && status < subjectIds.length
                ? subjectIds[status] : R.string.status_failed_subject;
        subject = ResourceHelper.getString(subjectRes);

        hotline = "400-000-0000";
        helpUrl = "https://help.example/help/paysdkInfoHelp.html";
        warmTips = ResourceHelper.getResources().getStringArray(R.array.default_warm_tips);
    }

    public OrderStatus setDetails(String details) {
        this.details = details;
        return this;
    }

    OrderStatus setHotline(String hotline) {
        this.hotline = hotline;
        return this;
    }

    OrderStatus setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
        return this;
    }

    OrderStatus setWarmTips(String[] warmTips) {
        this.warmTips = warmTips;
        return this;
    }

    /**
     * True for 0 and 2, so processing is grouped with success here, while StatusViewFactory treats
     * only 0 as success.
     */
    public boolean isSuccessOrProcessing() {
        return status == 0 || status == 2;
    }

    /**
     * Re-derives the subject the same way as the constructor but leaves details, tips, hotline and
     * URL unchanged.
     */
    public OrderStatus setStatus(int status) {
        this.status = status;

        int subjectRes = status > -1 && status < subjectIds.length
                ? subjectIds[status] : R.string.status_failed_subject;
        subject = ResourceHelper.getString(subjectRes);
        return this;
    }

    /**
     * Replaces any earlier details with the text of the given string resource.
     */
    public OrderStatus setDetailsFromRes(int id) {
        details = ResourceHelper.getString(id);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderStatus{");
        sb.append("status=").append(status);
        sb.append(", subject='").append(subject).append('\'');
        sb.append(", details='").append(details).append('\'');
        sb.append(", warmTips=").append(Arrays.toString(warmTips));
        sb.append(", hotline='").append(hotline).append('\'');
        sb.append(", helpUrl='").append(helpUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
