/*
 * Shows an ad by launching a separate activity. show registers the callback with the SDK
 * singleton, takes the activity class from the subclass, and passes the material and archetype as
 * Intent extras.
 */
package cn.m4399.be.Beware.abs;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.model.material.BeMaterial;
import logging.core.Logger;

import ad.sdk.AdSdkManager;

/**
 * Base of ads presented in their own activity.
 */
public abstract class AbsActivityBe implements BePresenter {
    public static final String KEY_MATERIAL = "be_material";
    public static final String KEY_ARCHETYPE = "be_archetype";
    /**
     * Package-private so prototypes in this package can set these fields. Both go into Intent
     * extras, so each must be serializable or parcelable.
     */
    BeMaterial material;
    BeArchetype archetype;

    @Override
    public void show(Activity current, AdCallback payload) {
        // The callback is not put in the Intent; it is stored on the singleton instead.
        AdSdkManager.getInstance().setListener(payload);
        Class<? extends Activity> activityCls = getActivityClass(current);
        AdSdkManager.getInstance().setSkippable(current.getRequestedOrientation());
        Intent intent = new Intent(current, activityCls);
        intent.putExtra(KEY_MATERIAL, material);
        intent.putExtra(KEY_ARCHETYPE, archetype);
        current.startActivity(intent);
    }

    @Override
    public void dismiss() {
        Logger.warn("Ads presented in Activity do not support such method");
    }

    abstract Class<? extends Activity> getActivityClass(Activity current);
}
