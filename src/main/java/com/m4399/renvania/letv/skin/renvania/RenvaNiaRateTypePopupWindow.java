/*
 * Supplies the rate-type list popup for this skin by overriding the base popup's hooks for
 * adapter, layout name, width and height. The adapter reads rate items from the shared
 * playerConfig and lists them in reverse order, so the last item in the config list appears first.
 * The popup height is the anchor's height multiplied by the item count, so the list is sized as if
 * every row were as tall as the anchor.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.R;
import com.m4399.renvania.letv.skin.model.RateTypeItem;
import com.m4399.renvania.letv.skin.popupwindow.BaseRateTypePopupWindow;

public class RenvaNiaRateTypePopupWindow extends BaseRateTypePopupWindow {
    /**
     * Kept so getPopupHeight can read the item count; it stays null until createAdapter runs, and
     * getPopupHeight then returns 0.
     */
    private RateTypeAdapter adapter2;

    @Override
    protected BaseAdapter createAdapter() {
        adapter2 = new RateTypeAdapter();
        return adapter2;
    }

    @Override
    protected String getLayoutName() {
        return "m4399_skin_renvania_ratetype_layout";
    }

    public RenvaNiaRateTypePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenvaNiaRateTypePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaRateTypePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getPopupWidth(View ancher) {
        return 0;
    }

    @Override
    protected int getPopupHeight(View ancher) {
        // Example: a 40 px tall anchor with 3 rate items gives a 120 px popup; with no anchor or
        // no adapter yet the height is 0.
        if (ancher != null && adapter2 != null) {
            return ancher.getHeight() * adapter2.getCount();
        }

        return 0;
    }

    private class RateTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows every rate type in the list when a list is present
            if (playerConfig != null && playerConfig.getRateTypeItems() != null) {
                return playerConfig.getRateTypeItems().size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (playerConfig != null) {
                // Reverses the list order: with 3 items, position 0 reads index 2 and position 2
                // reads index 0.
                return playerConfig.getRateTypeItems().get(getCount() - 1 - position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, which is why
            // the ViewHolder lint warning is suppressed.
            View item = LayoutInflater.from(context).inflate(
                    ReUtils.getLayoutId(context, "m4399_skin_renvania_ratetype_item"), null);
            TextView rateTxt = (TextView) item.findViewById(R.id.tv_rate);
            if (playerConfig != null) {
                RateTypeItem rateType = (RateTypeItem) getItem(position);
                rateTxt.setText(rateType.getName());

                if (rateType.isEnable()) {
                    // A row takes the highlight color when its own select flag is set or its id
                    // equals the config's current rate id; a disabled item gets the grey color
                    // whatever its selection.
                    if (rateType.isSelect() || rateType.getTypeId() == playerConfig.getCurrentRateTypeId()) {
                        rateTxt.setTextColor(Color.parseColor("#fdb300"));
                    } else {
                        rateTxt.setTextColor(Color.WHITE);
                    }
                } else {
                    rateTxt.setTextColor(Color.parseColor("#666666"));
                }
            }
            return item;
        }
    }
}
