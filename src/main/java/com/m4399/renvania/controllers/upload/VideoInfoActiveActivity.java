/*
 * Shows VideoInfoActiveFragment, built from the activeId extra, in the default layout; start
 * launches it so the result returns under the caller's request code.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.BaseFragment;

public class VideoInfoActiveActivity extends BaseActivity {

    /**
     * context only builds the intent; the result is delivered to fragment, not to context.
     */
    public static void start(Context context, BaseFragment fragment, String activeId, int requestCode) {
        Intent intent = new Intent(context, VideoInfoActiveActivity.class);
        intent.putExtra("activeId", activeId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(VideoInfoActiveFragment.newInstance(getIntent().getStringExtra("activeId")));
    }
}
