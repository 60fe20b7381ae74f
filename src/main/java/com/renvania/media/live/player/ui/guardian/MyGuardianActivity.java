/*
 * Opens the "my guardian" screen on a chosen tab. The "page" extra is read when the activity is
 * created, and again when it receives a new intent. Each time, it builds a new
 * GuardianPagerFragment for that page and sets it as the content.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * 我的守护
 */
public class MyGuardianActivity extends BaseActivity {

    private GuardianPagerFragment pageFragment;

    /**
     * Page indexes passed as the "page" extra, 0 for the anchor page and 1 for the manage page.
     */
    public static final int PAGE_ANCHOR = 0;
    public static final int PAGE_MANAGE =1;

    public static void startActivity(@NonNull Context context){
        Intent intent = new Intent(context, MyGuardianActivity.class);
        // The one-argument helper always opens page 0, which equals PAGE_ANCHOR.
        intent.putExtra("page",0);
        context.startActivity(intent);
    }

    public static void startActivity(@NonNull Context context,int page){
        Intent intent = new Intent(context, MyGuardianActivity.class);
        intent.putExtra("page",page);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        pageFragment = GuardianPagerFragment.newInstance(getIntent().getIntExtra("page",0));
        setContentFragment(pageFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent replaces the content with a fresh pager fragment for its page. A missing
        // extra falls back to page 0.
        pageFragment = GuardianPagerFragment.newInstance(intent.getIntExtra("page",0));
        setContentFragment(pageFragment);
    }
}
