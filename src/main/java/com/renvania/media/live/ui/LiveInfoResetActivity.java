/*
 * Screen that shows a LiveInfoEditFragment; launch puts pushId, title, game and needCheckAccompany
 * into the starting Intent as extras.
 */
package com.renvania.media.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;
import com.renvania.media.im.entity.GameInfo;

public class LiveInfoResetActivity extends BaseActivity {

    public static void launch(Context context, int pushId, String title, GameInfo game, boolean needCheckAccompany) {
        Intent intent = new Intent(context, LiveInfoResetActivity.class);

        intent.putExtra("pushId", pushId);
        intent.putExtra("title", title);
        intent.putExtra("game", game);
        intent.putExtra("needCheckAccompany", needCheckAccompany);

        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The fragment is created without arguments; the extras stay on this activity's Intent.
        setContentFragment(new LiveInfoEditFragment());
    }
}
