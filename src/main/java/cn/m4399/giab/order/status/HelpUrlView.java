/*
 * A row that shows a numbered prefix next to a tappable help link. Tapping it opens an in-app HTML
 * page at the given URL, titled with the help title and shown on the activity passed in.
 */
package cn.m4399.giab.order.status;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.component.fragment.HtmlFragment;
import cn.m4399.giab.main.ThemeHelper;

public class HelpUrlView extends LinearLayout {

    public HelpUrlView(final FragmentActivity activity, String prefix, final String url) {
        super(activity);

        // Inflating with this row as parent attaches the layout's views to it, so the findViewById
        // calls below find them.
        ThemeHelper.createThemedInflater(activity).inflate(R.layout.status_help_url, this);

        ((TextView) findViewById(R.id.tv_help_url_prefix)).setText(prefix);

        TextView body = (TextView) findViewById(R.id.tv_help_url_body);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HtmlFragment.newBuilder().setEntryUrl(url)
                        .setTitleRes(R.string.status_title_help_fragment).show(activity);
            }
        });
    }


}
