/*
 * Frame that acts as a button and swaps its text label for a progress spinner while loading, both
 * taken from an inflated layout.
 */
package cn.m4399.giab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.giab.support.R;

public class BillingButton extends FrameLayout {

    private TextView textView;
    private ProgressBar progressBar;

    public BillingButton(Context context) {
        super(context);
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the label's space reserved, so the frame keeps its size
        // while the spinner shows.
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        textView.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    public void setText(int id) {
        textView.setText(id);
    }

    public BillingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor inflation is skipped, so textView and progressBar stay null there.
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater.from(context)
                .inflate(R.layout.m4399_gdui_fl_billing, this);

        textView = (TextView) findViewById(R.id.m4399_gdui_billing_btn_text);
        progressBar = (ProgressBar) findViewById(R.id.m4399_gdui_billing_btn_cpb);
    }
}
