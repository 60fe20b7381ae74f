/*
 * A row that shows a prefix and a phone number; tapping the number opens the dialer with that
 * number.
 */
package cn.m4399.giab.order.status;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;

public class HotlineView extends LinearLayout {

    /**
     * Trigger a call when clicking it.
     *
     * @param context Context.
     * @param prefix The warm tip.
     * @param hotline The phone number.
     */
    public HotlineView(final Context context, String prefix, final String hotline) {
        super(context);

        ThemeHelper.createThemedInflater(context).inflate(R.layout.status_hotline, this);

        ((TextView) findViewById(R.id.tv_hotline_prefix)).setText(prefix);

        TextView body = (TextView) findViewById(R.id.tv_hotline_body);
        body.setText(hotline);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number entered but leaves
                // placing the call to the user; a hotline of 123 gives tel:123.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline));
                // NEW_TASK lets the start work when the given context is not an activity.
                dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dial);
            }
        });
    }

}
