/*
 * Wraps four server calls about game subscriptions: checking one game, checking whether the user
 * has any subscription, subscribing and dropping. Each call builds its own provider, whose
 * callback reads that request's code and hands the result to one of three optional listeners. The
 * listeners are fields, so the one set when a reply arrives is the one that hears it. With no
 * listener set, results are dropped, though failed subscribe and unsubscribe calls still show a
 * toast.
 */
package com.m4399.renvania.manager;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONObject;

/**
 * Game subscriptions (the user's games): whether a game, or any game, is subscribed, and
 * subscribing or dropping games. It uses the my-game requests of MyGameManager.
 */
public class SubscriptionManager {
    private Activity activity;
    private SubscriptionStateListener stateListener;
    private SubscribeListener subscribeListener;
    private UnsubscribeListener unsubscribeListener;

    /**
     * Empty defaults let a caller override only the callbacks of the check it runs: onStateChecked
     * and onCheckFailed for the per-game check, and onStart, onChecked and onNetworkError for the
     * any-subscription check.
     */
    public static abstract class SubscriptionStateListener {
        /** Whether the game asked about is subscribed. */
        public void onStateChecked(boolean isSubscribed) {
        }

        public void onCheckFailed() {
        }

        /** Whether the user has any subscription. */
        public void onChecked(boolean isSubscribed) {
        }

        public void onStart() {
        }

        public void onNetworkError() {
        }
    }

    /**
     * After a successful subscribe all three callbacks fire, in the order onSubscribed, onSuccess,
     * onSubscribeSuccess, so each one that is overridden runs.
     */
    public static abstract class SubscribeListener {
        public void onSubscribed() {
        }

        public void onSuccess() {
        }

        public void onSubscribeSuccess() {
        }
    }

    public interface UnsubscribeListener {
        void onUnsubscribed();
    }

    public SubscriptionManager(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSubscriptionStateListener(SubscriptionStateListener listener) {
        this.stateListener = listener;
    }

    public void setSubscribeListener(SubscribeListener listener) {
        this.subscribeListener = listener;
    }

    public void setUnsubscribeListener(UnsubscribeListener listener) {
        this.unsubscribeListener = listener;
    }

    /**
     * Asks whether the game is subscribed: code 99 means it is, 100 that it is not.
     */
    public void checkSubscription(int gameId) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        // The provider's error toast is turned off for this check; a failed request reaches the
        // listener as onCheckFailed instead.
        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (stateListener == null) {
                    return;
                }
                // Only 99 and 100 are answers: 99 gives onStateChecked(true), 100 gives
                // onStateChecked(false), and any other code, such as 0, is treated like a failed
                // request.
                if (provider.getCode() == 99 || provider.getCode() == 100) {
                    stateListener.onStateChecked(provider.getCode() == 99);
                } else {
                    stateListener.onCheckFailed();
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (stateListener != null) {
                    stateListener.onCheckFailed();
                }
            }
        });
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        provider.request("game-checkMyGame.html", 0, params);
    }

    /**
     * Asks whether the user has any subscription: code 100 means yes.
     */
    public void checkSubscription() {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                if (stateListener != null) {
                    stateListener.onStart();
                }
            }

            @Override
            public void onSuccess() {
                if (stateListener != null) {
                    // Any code other than 100, including an error code from the server, reports
                    // false and not a failure.
                    stateListener.onChecked(provider.getCode() == 100);
                }
            }

            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject response) {
                if (stateListener != null) {
                    stateListener.onNetworkError();
                }
            }
        });
        provider.request("rss-check.html", 0, null);
    }

    /**
     * Subscribes the games, given as one id or ids joined by commas.
     */
    public void subscribe(String gameIds) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // A failed subscribe is not sent to the listener; only the toast shows it, so a
                // caller waiting on the listener hears nothing.
                if (provider.getCode() == 100) {
                    if (subscribeListener != null) {
                        subscribeListener.onSubscribed();
                        subscribeListener.onSuccess();
                        subscribeListener.onSubscribeSuccess();
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
            }
        });
        RequestParams params = new RequestParams();
        // The string is sent as it stands, so "12,34" asks for both games in one request; nothing
        // splits it here.
        params.put("game_id", gameIds);
        provider.request("game-addMyGame.html", 0, params);
    }

    public void unsubscribe(int gameId) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (provider.getCode() == 100) {
                    if (unsubscribeListener != null) {
                        unsubscribeListener.onUnsubscribed();
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
                }
            }
        });
        RequestParams params = new RequestParams();
        // Same path and "gameId" key as OptionManager.doOption; the two differ in which listener
        // hears of success.
        params.put("gameId", gameId);
        provider.request("rss-cancel.html", 0, params);
    }
}
