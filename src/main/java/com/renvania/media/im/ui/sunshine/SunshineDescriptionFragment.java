/*
 * Shows the activity description on the last sunshine tab. The text comes in through the
 * newInstance arguments, is read in onCreate, and is rendered as HTML into the inflated layout
 * once the host activity is created.
 */
package com.renvania.media.im.ui.sunshine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.media.im.R;

public class SunshineDescriptionFragment extends Fragment {

    private String desc;
    private TextView descText;

    public static SunshineDescriptionFragment newInstance(String desc) {
        SunshineDescriptionFragment fragment = new SunshineDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("desc", desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            desc = getArguments().getString("desc");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_ypsdk_fragment_sunshine_description, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view exists here because onCreateView returned it; a null description leaves the
        // layout's own text.
        descText = (TextView) getView().findViewById(R.id.tv_desc);
        if (desc != null) {
            // The string is parsed as HTML, so tags in it format the text rather than showing
            // literally.
            descText.setText(Html.fromHtml(desc));
        }
    }
}
