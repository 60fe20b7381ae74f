package com.m4399.renvania.controllers.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * The videos of one topic, shown by VideoTopicFragment.
 */
public class VideoTopicActivity extends BaseActivity {

    /**
     * @param topicId read by VideoTopicFragment from the "videoTopicId" extra
     */
    public static void enterActivity(Context context, int topicId) {
        Intent intent = new Intent(context, VideoTopicActivity.class);
        intent.putExtra("videoTopicId", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new VideoTopicFragment());
    }
}
