/*
 * Hosts the share-editing screen: the static start methods put a Video into a nested Bundle under
 * "videoData" along with a "content" string, then launch this activity. onCreate installs the
 * fragment built in the constructor. The back key is handed to that fragment so it can ask before
 * closing.
 */
package com.m4399.renvania.controllers.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.Video;

public class RenvaNiaShareActivity extends BaseActivity {

    private RenvaNiaShareFragment shareFragment;

    public RenvaNiaShareActivity() {
        shareFragment = new RenvaNiaShareFragment();
    }

    public static void start(Context context, Video video) {
        // Passes an empty string, so the fragment leaves the edit box unfilled and its layout hint
        // shows, because it only prefills non-empty content.
        RenvaNiaShareActivity.start(context, video, "");
    }

    @Override
    public void onBackPressed() {
        // super is not called; the fragment alone decides whether the activity finishes.
        shareFragment.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(shareFragment);
    }

    public static void start(Context context, Video video, String content) {
        Intent intent = new Intent(context, RenvaNiaShareActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("video", video);
        // These keys must match what RenvaNiaShareFragment.initIntentData reads.
        intent.putExtra("videoData", extras);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
