package cn.m4399.giab.main;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.spi.GiabMarker;
import cn.m4399.giab.support.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The mark (the host's order id) of the current recharge: made by the host's GiabMarker when one
 * is given, else the fixed mark given to Giab.
 */
public class RechargeMarker {
    private final Giab giab;
    // True when the host failed to make a mark; no order then exists to show a status page for.
    private boolean markFailed;

    RechargeMarker(Giab giab) {
        this.giab = giab;
    }

    /**
     * A mark must be 1 to MARK_MAX_LENGTH characters, all of them from MARK_CHARSETS.
     */
    public static GiabResult validateMark(String mark) {
        boolean valid = mark != null && mark.length() > 0 && mark.length() <= GiabMarker.MARK_MAX_LENGTH;
        for (int i = 0; valid && i < mark.length(); i++) {
            valid = GiabMarker.MARK_CHARSETS.indexOf(mark.charAt(i)) >= 0;
        }
        return valid ? GiabResult.OK : new GiabResult(GiabResult.MARK_ERROR, false,
                ResourceHelper.getString(R.string.giab_error_mark_invalid, mark));
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getExtraData() {
        GiabMarker marker = giab.marker();
        Map<String, String> extras = marker != null ? marker.getExtraData() : null;
        return extras != null ? extras : new HashMap<String, String>();
    }

    public void asyncCreate(Map<String, String> extras, final GiabMarker.OnMarkCreatedListener listener) {
        markFailed = false;
        GiabMarker marker = giab.marker();
        if (marker == null) {
            listener.onCreated(GiabResult.OK, giab.mark());
            return;
        }
        marker.asyncCreate(extras, new GiabMarker.OnMarkCreatedListener() {
            @Override
            public void onCreated(GiabResult result, String mark) {
                markFailed = !result.isSuccess();
                listener.onCreated(result, mark);
            }
        });
    }

    public boolean isStatusPageSkipped() {
        return markFailed;
    }
}
