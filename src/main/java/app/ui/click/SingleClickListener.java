/*
 * Drops clicks that follow the previous click too closely: onClick passes a click to onSingleClick
 * only when at least minInterval milliseconds, 1000 by default, have passed.
 */
package app.ui.click;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    private long lastClickTime;


    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onClick(v);
            }
        };
    }


    private long minInterval = 1000L;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (interval >= minInterval) {
            onSingleClick(v);
        }
        // Updated even for dropped clicks, so after the first, taps every 600 ms are all dropped.
        lastClickTime = now;
    }

    public void setMinInterval(long interval) {
        minInterval = interval;
    }

    public abstract void onSingleClick(View v);

}
