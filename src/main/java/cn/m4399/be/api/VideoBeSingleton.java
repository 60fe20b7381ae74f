package cn.m4399.be.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import cn.m4399.be.Beware.abs.AbsRewardedVideoBe;
import cn.m4399.support.NetworkUtils;
import cn.m4399.ad.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A singleton implementation for video AD.
 */
public final class VideoBeSingleton {
    private BePresenter presenter;
    private MaterialLoader loader;
    private MaterialLoader.LoadListener loadListener;
    private Context context;
    /**
     * Loaded ads in arrival order; show always takes the oldest.
     */
    private final Queue<BePresenter> pending = new LinkedList<>();
    private boolean initialized;

    /**
     * The holder class creates the instance lazily, the first time getInstance runs.
     */
    public static VideoBeSingleton getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        // Only the application context is held
        @SuppressLint("StaticFieldLeak")
        private static final VideoBeSingleton INSTANCE = new VideoBeSingleton();
    }

    /**
     * Before initialize, nothing loads; an error goes to the listener if one exists, localized
     * only once show has stored a context.
     */
    public void load() {
        if (initialized) {
            loader.loadWithoutCache();
        } else {
            String error = "VideoBeSingleton must be 'initialize()' before 'load()'";
            if (context != null) {
                error = context.getString(R.string.m4399be_error_be_not_inited);
            }
            if (loadListener != null) {
                loadListener.onError(error);
            }
        }
    }

    private VideoBeSingleton() {
    }

    /**
     * Drops queued ads and the listener but keeps the context; load does nothing until
     * initialize runs again.
     */
    public void reset() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        presenter = null;
        loadListener = null;
        pending.clear();
        initialized = false;
    }

    /**
     * A null prototype changes nothing, so the singleton stays uninitialized.
     */
    public void initialize(final AbsRewardedVideoBe.Prototype pro,
                            final MaterialLoader.LoadListener callback) {
        if (pro != null) {
            loadListener = new MaterialLoader.LoadListener() {
                @Override
                public void onLoaded(BePresenter be) {
                    if (callback != null) {
                        callback.onLoaded(be);
                    }
                    // Queued after the caller's callback, so the ad cannot yet be shown from
                    // inside onLoaded.
                    pending.offer(be);
                }

                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            };

            // Starts the first load at once; later loads are started by show through load.
            loader = new MaterialLoader().setBuilder(pro.withPreloadable(false)).setCallback(loadListener).load();
            initialized = true;
        }
    }

    public void show(final Activity activity, final RewardCallback callback) {
        // The callback must not be null, because every path reports through it.
        if (!NetworkUtils.isActivityAvailable(activity)) {
            callback.onError("Activity not available");
            return;
        }

        // Keeps only the application context, so the singleton never holds the activity.
        if (context == null) {
            context = activity.getApplicationContext();
        }

        // With an empty queue an error is reported, but a load still starts below.
        if (!pending.isEmpty()) {
            presenter = pending.poll();
            presenter.show(activity, callback);
        } else {
            callback.onError(activity.getString(R.string.m4399be_error_no_preloaded_be));
        }
        // Runs after every show attempt, even a failed one, to refill the queue for the next call.
        load();
    }
}
