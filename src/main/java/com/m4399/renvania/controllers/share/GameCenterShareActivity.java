/*
 * Hosts the publish-to-feed page for one video and starts it with the video's details as intent
 * extras. The fragment is created in the constructor, so onBackPressed can pass the back key to
 * it, and the fragment decides whether to ask before finishing.
 */
package com.m4399.renvania.controllers.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * @Description 发布至游戏盒页面
 */
public class GameCenterShareActivity extends BaseActivity {

    private GameCenterShareFragment shareFragment;

    public GameCenterShareActivity() {
        shareFragment = new GameCenterShareFragment();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key closes the activity only when the fragment finishes
        // it.
        shareFragment.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(shareFragment);
    }

    public static void enterActivity(Context context,int videoId,String videoName,String picURL,String videoAuthor) {
        // Starts the page with no prefilled text by passing an empty content string.
        enterActivity(context, videoId, videoName, picURL, "", videoAuthor);
    }


    public static void enterActivity(Context context, int videoId, String videoName, String picURL, String content,String videoAuthor) {
        Intent intent = new Intent(context, GameCenterShareActivity.class);
        // These extra keys must match the ones GameCenterShareFragment.initIntentData reads.
        intent.putExtra("videoId",videoId);
        intent.putExtra("videoName",videoName);
        intent.putExtra("picURL",picURL);
        intent.putExtra("content",content);
        intent.putExtra("videoAuthor",videoAuthor);
        context.startActivity(intent);
    }


}
