/*
 * Hosts GuildAnnounceEditFragment. It is started either with a whole announcement through
 * startWithAnnounce or with just a guild id through enterActivity, and each of these puts a
 * different extra in the intent. Back presses are forwarded to the fragment while it is attached.
 * After the activity is recreated, the field is pointed at the restored fragment so that
 * forwarding still reaches the one on screen.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.GuildAnnounce;

public class GuildAnnounceEditActivity extends BaseActivity {

    public static final String EXTRA_GUILD_ID = "guild_id";
    public static final String EXTRA_ANNOUNCE = "guild_announce";

    private GuildAnnounceEditFragment fragment;

    public static void startWithAnnounce(Context context, GuildAnnounce announce) {
        Intent intent = new Intent(context, GuildAnnounceEditActivity.class);
        // putExtra accepts the announcement only because GuildAnnounce is Serializable or
        // Parcelable. The guild id extra is not set on this path.
        intent.putExtra(GuildAnnounceEditActivity.EXTRA_ANNOUNCE, announce);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String guildId) {
        Intent intent = new Intent(context, GuildAnnounceEditActivity.class);
        intent.putExtra(EXTRA_GUILD_ID, guildId);
        context.startActivity(intent);
    }

    /**
     * This instance is the one used on a fresh start. onCreate replaces it after recreation.
     */
    public GuildAnnounceEditActivity() {
        fragment = new GuildAnnounceEditFragment();
    }

    /**
     * Back presses go entirely to the fragment while it is attached, so the activity closes only if
     * the fragment finishes it; otherwise the default back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // After recreation the framework brings back the old fragment and this constructor-made
        // one is never added. Without the scan, isAdded would be false and back presses would skip
        // the fragment.
        if (savedInstanceState == null) {
            setContentFragment(fragment);
        } else if (getSupportFragmentManager().getFragments() != null) {
            for (Object restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof GuildAnnounceEditFragment) {
                    fragment = (GuildAnnounceEditFragment) restored;
                }
            }
        }
    }
}
