/*
 * Public entry point of the ad SDK. Static methods pass setup, release, version and readiness
 * queries to the AdSdkManager singleton. Builder gathers a context, an event listener, media,
 * request and options, then show hands the builder to that manager. Nested final classes give
 * public names to the banner, roll, native, rewarded video and dialog ad types.
 */
package cn.m4399.be.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import cn.m4399.be.Beware.abs.AbsNativeBe;
import cn.m4399.be.Beware.abs.AbsRewardedVideoBe;
import cn.m4399.be.Beware.abs.DialogBe;
import cn.m4399.support.AppContext;
import cn.m4399.be.view.CeilingBeView;
import cn.m4399.be.view.RollBeView;
import app.callback.JsonPoster;
import ad.sdk.AdSdkManager;
import cn.m4399.ad.R;

public final class MobileBes {
    // used for building the SDK setup
    public static final class Builder {
        private final Context context;
        private JsonPoster listener;
        private BeMedia media;
        private BeRequest request;
        private Options options;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(JsonPoster listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMedia(BeMedia media) {
            this.media = media;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setRequest(BeRequest request) {
            this.request = request;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public JsonPoster getListener() {
            return listener;
        }

        /**
         * Media, request and options are each created with defaults on first access, so a caller
         * of these getters never gets null for them; the listener has no default and stays null
         * unless it is set.
         */
        public BeMedia getMedia() {
            if (media == null) {
                media = new BeMedia();
            }
            return media;
        }

        public BeRequest getRequest() {
            if (request == null) {
                request = new BeRequest();
            }
            return request;
        }

        public Options getOptions() {
            if (options == null) {
                options = new Options();
            }
            return options;
        }

        /**
         * Passes this builder itself to the manager; the getters above supply defaults for any
         * value left unset.
         */
        public void show() {
            AdSdkManager.getInstance().show(this);
        }
    }

    public static void release() {
        AdSdkManager.getInstance().release();
    }

    public static String getSdkVersion() {
        return AdSdkManager.getSdkVersion();
    }

    /**
     * Ready means the manager reports that it has been initialized.
     */
    public static boolean isReady() {
        return AdSdkManager.getInstance().isInitialized();
    }

    /**
     * Calls the manager's init with the given listener.
     */
    public static void setEventListener(JsonPoster listener) {
        AdSdkManager.getInstance().init(listener);
    }

    // banner
    public static final class Banner extends CeilingBeView {
        /**
         * Banner, Roll and the two dialog classes add no behavior of their own; they only expose
         * internal ad classes under public names.
         */
        public Banner(@NonNull Context context) {
            super(context);
        }
    }

    // video ad
    public static final class RewardedVideoBe extends AbsRewardedVideoBe {
    }

    public static final class Native extends AbsNativeBe {
        @Override
        public View createView() {
            // The view is built by the prototype's inflater, which gets this native ad so it can
            // read the ad's data.
            return prototype.getInflator().inflate(this);
        }

        /**
         * Media info that also carries a local resource id.
         */
        public static final class ResourceItem extends AbsNativeBe.MediaInfo {
            private final int resId;

            public ResourceItem(String url, int width, int height, int resId) {
                super(url, width, height);
                this.resId = resId;
            }

            public int getResId() {
                return resId;
            }
        }

        /**
         * Media info that also carries a ready bitmap.
         */
        public static final class BitmapItem extends AbsNativeBe.MediaInfo {
            private final Bitmap bitmap;

            public BitmapItem(String url, int width, int height, Bitmap bitmap) {
                super(url, width, height);
                this.bitmap = bitmap;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }
        }

        /**
         * Builds the view that shows a given native ad.
         */
        public interface ViewInflater {
            View inflate(Native be);
        }

        public enum ActionType {
            Download(R.string.m4399be_action_download),
            Browse(R.string.m4399be_action_browse),
            Play(R.string.m4399be_action_play);

            private final int mResId;

            ActionType(int resId) {
                mResId = resId;
            }

            /**
             * The label is read from the app's string resources through the global context on each
             * call, so it follows the current locale.
             */
            public String getActionName() {
                return AppContext.getContext().getString(mResId);
            }
        }

        public enum MaterialType {
            Image, Video, Mixed, Unsupported
        }
    }

    // roll
    public static final class Roll extends RollBeView {
        public Roll(@NonNull Context context) {
            super(context);
        }
    }

    // dialogs
    public static final class InterstitialDialog extends DialogBe.Interstitial {

    }

    public static final class CanvasDialog extends DialogBe.Canvas {

    }
}
