package cn.m4399.be.model.material;

import android.content.Context;
import android.view.View;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.Beware.abs.AbsNativeBe;
import cn.m4399.be.api.MobileBes;
import cn.m4399.be.model.action.BeAction;
import cn.m4399.be.model.track.BeEventTracker;
import cn.m4399.be.support.ResultCallback;

import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Defines material describing the concrete ad content.
 */
public abstract class BeMaterial implements Serializable {

    public static final int MATERIAL_TYPE_IMG = 1;
    public static final int MATERIAL_TYPE_VIDEO = 4;

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7509737304697077857L;

    private final String mAdpKey;
    private final String mTitle;

    private final BeEventTracker mAdTracker;
    private final BeAction mAdAction;

    /**
     * Missing "adpKey" or "title" become empty strings. The action is parsed from the whole
     * material object, not from a nested one.
     */
    BeMaterial(JSONObject material) {
        mAdpKey = material.optString("adpKey");
        mTitle = material.optString("title");

        // Event trackers.
        mAdTracker = new BeEventTracker(material.optJSONObject("tracker"));

        // Action.
        mAdAction = BeAction.fromJson(material);
    }

    public BeAction getAdAction() {
        return mAdAction;
    }

    /**
     * PreloadCache looks up its entry by this key once content is filled, so it must equal the ad
     * unit id used as the cache key.
     */
    String getAdpKey() {
        return mAdpKey;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Dispatch the action of clicking on ad. Analytic will be completed by {@link BeEventTracker}
     * automatically.
     *
     * @param context Context to start action, etc.
     */
    public void onAdAction(Context context) {
        // The tracker is handed to the action so the click is reported together with whatever the
        // action does.
        mAdAction.onAction(context, mAdTracker);
    }

    /**
     * Collect and post some event from activity on your own.
     *
     * @param event Code of the ad event.
     */
    public void onAdEvent(int event) {
        // Every manual event carries the action's bundle.
        mAdTracker.onAdEvent(event, mAdAction.toBundle());
    }

    /**
     * Cache view, utility and resource for rendering ads.
     */
    public abstract void fillContent(ResultCallback<BeMaterial> callback);

    /**
     * Type of material to describe the ad content.
     *
     * @return Descriptor of material produce
     */
    public abstract MobileBes.Native.MaterialType getDescriptor();

    /**
     * Check if this {@link BeMaterial} is ready to show.
     *
     * @return {@code true} if view content is loaded, {@code false} if not ready.
     */
    public abstract boolean isPrepared();

    /**
     * @return The ad content view that is ready to show.
     */
    public abstract View inflate(View.OnClickListener closeListener, AdViewFactory factory,
                                 AdSizeCalculator sizeCalculator, BeArchetype archetype);

    /**
     * Transform this material to the native media info.
     *
     * @return Transformed {@link AbsNativeBe.MediaInfo} object.
     */
    public abstract AbsNativeBe.MediaInfo transform();
}
