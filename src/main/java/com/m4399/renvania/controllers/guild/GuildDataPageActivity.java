/*
 * Opens a guild profile screen: the enterActivity overloads put the guild id, and an inviter uid
 * when one is given, into the intent, and onCreate shows one GuildDataPageFragment in the default
 * layout.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 行会资料页
 */

public class GuildDataPageActivity extends BaseActivity {

    /**
     * Created with the activity instance and installed as the content fragment in onCreate.
     */
    private GuildDataPageFragment mGuildDataPageFragment = new GuildDataPageFragment();

    public static void enterActivity(Context context, String guildId) {
        enterActivity(context, guildId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(mGuildDataPageFragment);
    }

    public static void enterActivity(Context context, String guildId, String inviteUid) {
        Intent intent = new Intent(context, GuildDataPageActivity.class);
        intent.putExtra("guildId", guildId);
        // A null or empty uid leaves the extra absent rather than storing an empty value.
        if (!TextUtils.isEmpty(inviteUid)) {
            intent.putExtra("inviteUid", inviteUid);
        }
        context.startActivity(intent);
    }
}
