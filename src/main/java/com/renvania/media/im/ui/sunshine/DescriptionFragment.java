/*
 * Shows a description passed through newInstance, rendered as HTML in a TextView.
 */
package com.renvania.media.im.ui.sunshine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.media.im.R;

public class DescriptionFragment extends BaseFragment {

  private String description;

  private TextView descriptionView;

  public static DescriptionFragment newInstance(String description) {
    DescriptionFragment fragment = new DescriptionFragment();
    Bundle args = new Bundle();

    args.putString("desc", description);

    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.m4399_ypsdk_fragment_sunshine_description;
  }

  @Override protected void handleArguments(Bundle arguments) {
    super.handleArguments(arguments);
    // A missing "desc" key leaves description null.
    description = arguments.getString("desc");
  }

  @Override protected void initView(@Nullable ViewGroup container, @Nullable Bundle state) {
    super.initView(container, state);
    descriptionView = (TextView) findViewById(R.id.tv_desc);
  }

  @Override protected void initData(@Nullable Bundle state) {
    super.initData(state);
    // A null description leaves the text view as the layout defines it. descriptionView comes from
    // initView, which must have run first.
    if (null != description) {
      descriptionView.setText(Html.fromHtml(description));
    }
  }
}
