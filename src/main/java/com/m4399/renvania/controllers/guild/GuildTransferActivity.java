/*
 * Container activity for GuildTransferFragment. It receives the guild id and transfer cost as
 * intent extras, which the fragment reads through the EXTRA_ constants.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.BaseFragment;

/**
 * 公会转让
 */

public class GuildTransferActivity extends BaseActivity {

    public static final String EXTRA_GUILD_ID = "guild_id";
    public static final String EXTRA_TRANSFER_COST= "tranfer_cost";
    private GuildTransferFragment fragment = new GuildTransferFragment();


    /**
     * Launches through the given fragment's startActivityForResult, so the result set by
     * GuildTransferFragment comes back to that fragment's onActivityResult.
     */
    public static void start(Context context, BaseFragment fragment, int requestCode,String guildId,String transferCost) {
        Intent intent = new Intent(context, GuildTransferActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, guildId);
        intent.putExtra(EXTRA_TRANSFER_COST,transferCost);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // When the activity is recreated, Android restores the existing fragment, so the field's
        // fresh instance is added only on a first creation.
        if(savedInstanceState == null){
            setContentFragment(fragment);
        }
    }
}
