/*
 * Video ad material. The constructor reads the video fields and at once asks VideoPreloader to
 * prepare a player for the URL, while fillContent reads duration and size from the video in a
 * background task. The material is ready only when a positive duration is known and the preloaded
 * player for its URL is prepared; transform and the view factory then use the parsed values.
 */
package cn.m4399.be.model.material;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.Beware.abs.AbsNativeBe;
import cn.m4399.be.api.MobileBes;
import logging.core.Logger;
import cn.m4399.support.Result;
import cn.m4399.be.support.ResultCallback;
import cn.m4399.be.support.videoplay.VideoMetaTask;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;

import org.json.JSONObject;

public class VideoMaterial extends BeMaterial {

    private static final long serialVersionUID = 7161562724696235052L;

    /**
     * Both impressDetail and closeable are true when the field is absent or equals 1, and false
     * for any other number.
     */
    private final static int FLAG_CLOSABLE = 1;

    private final boolean mImpressDetails;

    // Total duration of video
    private int mDuration;
    // URL of video, preloaded by {@link VideoPreloader}
    private String mVideoUrl;
    private int mVideoHeight;
    private int mVideoWidth;
    private double mReward;
    private boolean mCloseable;

    public VideoMaterial(JSONObject material) {
        super(material);
        // Impress details.
        mImpressDetails = material.optInt("impressDetail", FLAG_CLOSABLE) == FLAG_CLOSABLE;

        // Video.
        JSONObject video = material.optJSONObject("video");
        // Without a video object, the URL stays null, duration stays 0 and closeable stays false,
        // and no preload starts.
        if (null != video) {
            mVideoUrl = video.optString("url");
            // Try to cache the video ahead of playing it.
            VideoPreloader.preload(mVideoUrl);
            // Provisional: a successful fillContent overwrites it with the parsed duration.
            mDuration = video.optInt("duration");

            // Reward exchanged for the video.
            mReward = video.optDouble("exchange", 0.d);

            mCloseable = video.optInt("closeable", FLAG_CLOSABLE) == FLAG_CLOSABLE;
        }
    }

    /**
     * Runs VideoMetaTask on AsyncTask's shared thread pool, so several materials can be parsed at
     * once; the result reaches the callback from onPostExecute.
     */
    private static void parseMedia(String videoUrl, ResultCallback<BeMaterial> callback,
                                   VideoMaterial material) {
        new VideoMetaTask() {
            // Cache for user
            ResultCallback<BeMaterial> mCallback;

            @Override
            protected void onPreExecute() {
                mCallback = callback;
            }

            @Override
            protected void onPostExecute(Integer[] result) {
                // The task must return exactly three values, in the order duration, width, height;
                // null or any other length fails with code 3 and leaves the fields unchanged.
                if (null != result && 3 == result.length) {
                    material.mDuration = result[0];
                    material.mVideoWidth = result[1];
                    material.mVideoHeight = result[2];

                    Logger.info("Video Material parsed success: %s", material);
                    mCallback.onResult(new Result<BeMaterial>(0, true, "success", material));
                } else {
                    mCallback.onResult(new Result<BeMaterial>(3, false,
                            R.string.m4399be_error_parse_video_meta, material));
                }

                // Release
                mCallback = null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl);
    }

    @Override
    public void fillContent(ResultCallback<BeMaterial> callback) {
        // Only resolve video meta, don't fetch it from remote.
        parseMedia(mVideoUrl, callback, this);
    }

    @Override
    public MobileBes.Native.MaterialType getDescriptor() {
        return MobileBes.Native.MaterialType.Video;
    }

    public int getDuration() {
        return mDuration;
    }

    public double getReward() {
        return mReward;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public boolean isPrepared() {
        // Example: a duration of 0 from both the JSON and parsing keeps this false even when the
        // player is ready; a positive duration still needs VideoPreloader.isReady, which becomes
        // false once take removes the player.
        return mDuration > 0 && VideoPreloader.isReady(mVideoUrl);
    }

    public boolean isClosable() {
        return mCloseable;
    }

    public boolean isImpressDetails() {
        return mImpressDetails;
    }

    @Override
    public View inflate(View.OnClickListener closeListener, AdViewFactory factory,
                        AdSizeCalculator sizeCalculator, BeArchetype archetype) {
        return factory.createVideoView(closeListener, this, sizeCalculator, archetype.getAdCloseMode());
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoMaterial{" +
                "mDuration=" + mDuration +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mVideoHeight=" + mVideoHeight +
                ", mVideoWidth=" + mVideoWidth +
                ", mReward=" + mReward +
                ", mAdAction=" + getAdAction() +
                '}';
    }

    @Override
    public AbsNativeBe.MediaInfo transform() {
        // Width and height are 0 until fillContent succeeds.
        return new MobileBes.Native.ResourceItem(mVideoUrl, mVideoWidth, mVideoHeight, mDuration);
    }

}
