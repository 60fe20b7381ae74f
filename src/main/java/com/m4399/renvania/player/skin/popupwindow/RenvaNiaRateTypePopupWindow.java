/*
 * Provides the rate-type list popup on top of BaseRateTypePopupWindow. It supplies a layout key,
 * an adapter and a size. The adapter reads its rows from playerSettings.getRateTypes(), and
 * getPopupHeight scales with the adapter's count. Each row's text colour marks it as disabled,
 * selected or plain.
 */
package com.m4399.renvania.player.skin.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.device.ResourceLookup;
import com.m4399.renvania.player.base.BaseRateTypePopupWindow;
import com.renvania.framework.util.DensityUtil;

public class RenvaNiaRateTypePopupWindow extends BaseRateTypePopupWindow {
    private static final String TAG = "RenvaNiaRateTypePopupWindow";

    /**
     * Kept so getPopupHeight can read the row count; it stays null until createAdapter runs.
     */
    private RateTypeAdapter rateTypeAdapter;

    public RenvaNiaRateTypePopupWindow(Context context) {
        super(context);
    }

    public RenvaNiaRateTypePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaRateTypePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLayoutKey() {
        // A resource name, not an id, so it is resolved by name at runtime.
        return "m4399_skin_renvania_ratetype_layout";
    }

    @Override
    protected BaseAdapter createAdapter() {
        rateTypeAdapter = new RateTypeAdapter();
        return rateTypeAdapter;
    }

    @Override
    protected int getPopupWidth(View popupView) {
        return 0;
    }

    @Override
    protected int getPopupHeight(View popupView) {
        // Height is 6dp plus 40dp per row, converted to pixels. For example, 3 rate types give 6 +
        // 120 = 126dp. It returns 0 when popupView or the adapter is missing.
        if (popupView != null && rateTypeAdapter != null) {
            int count = rateTypeAdapter.getCount();
            return DensityUtil.dip2px(getContext(), 6 + 40 * count);
        } else {
            return 0;
        }
    }

    private class RateTypeAdapter extends BaseAdapter {
        private static final String DISABLED_COLOR = "#666666";

        @Override
        public int getCount() {
            // A null settings object or a null list both count as zero rows, so getView is not
            // asked for any row.
            if (playerSettings == null || playerSettings.getRateTypes() == null) {
                return 0;
            } else {
                return playerSettings.getRateTypes().size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (playerSettings != null) {
                // Returns the RateTypeItem at position from the same list whose size getCount
                // reports.
                return playerSettings.getRateTypes().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, as the ViewHolder
            // lint suppression acknowledges. The item layout is found by name through
            // ResourceLookup.
            convertView = LayoutInflater.from(getContext()).inflate(ResourceLookup.getLayoutId(getContext
                    (), "m4399_skin_renvania_ratetype_item"), null);

            TextView tvRate = (TextView) convertView.findViewById(R.id.tv_rate);

            if (playerSettings != null) {
                RateTypeItem rateTypeItem = (RateTypeItem) getItem(position);
                tvRate.setText(rateTypeItem.getName());

                // A disabled item gets DISABLED_COLOR even if it is selected. An enabled item gets
                // the primary colour when it is flagged selected or equals the settings' selected
                // rate, and white otherwise.
                if (rateTypeItem.isEnable()) {
                    if (rateTypeItem.isSelect() || rateTypeItem.equals(playerSettings.getSelectedRate())) {
                        tvRate.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
                    } else {
                        tvRate.setTextColor(Color.WHITE);
                    }
                } else {
                    tvRate.setTextColor(Color.parseColor(DISABLED_COLOR));
                }
            }

            return convertView;
        }
    }

}
