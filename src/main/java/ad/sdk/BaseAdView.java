package ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ui.size.ScreenMinMaxSize;
import cn.m4399.ad.R;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.model.material.BeMaterial;

/**
 * An image ad shown in the host's window: the view is built from the material by the layout's
 * factory when it is attached. A click on the ad runs its action; a click on the close view, or the
 * end of an auto close mode's delay (counted down on that view), closes it. The host's callback
 * hears shown, clicked, closed (true: by the close view, which the app's player takes as the
 * user's close, or when the delay ran out) and dismissed; the material's tracker hears shown (1)
 * and clicked (2).
 */
public abstract class BaseAdView implements View.OnClickListener {
    protected final BeArchetype archetype;
    protected BeMaterial material;
    protected Activity host;
    private AdCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View closeView;
    private int secondsLeft;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                close(true);
                return;
            }
            if (closeView instanceof TextView) {
                ((TextView) closeView).setText(host.getString(R.string.m4399be_fmt_auto_close, secondsLeft));
            }
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    protected BaseAdView(BeArchetype archetype, BeMaterial material) {
        this.archetype = archetype;
        this.material = material;
    }

    public void onMaterialLoaded(BeMaterial material) {
        this.material = material;
    }

    public void attach(Activity host, AdCallback callback) {
        this.host = host;
        this.callback = callback != null ? callback : new AdCallback();
        View adView = material.inflate(this, createFactory(),
                new ScreenMinMaxSize(AdSdkManager.getInstance().getAvailableWidth()), archetype);
        show(host, adView);
        material.onAdEvent(1);
        this.callback.onShow();

        BeCloseMode closeMode = archetype.getAdCloseMode();
        if (closeMode.isAutoClosable()) {
            closeView = adView.findViewById(R.id.m4399be_id_view_close_ad);
            secondsLeft = closeMode.getDelaySeconds();
            handler.post(countdown);
        }
    }

    /**
     * Takes the ad away; the callback hears dismissed once.
     */
    public void destroy() {
        handler.removeCallbacks(countdown);
        if (callback != null) {
            hide();
            AdCallback dismissed = callback;
            callback = null;
            dismissed.onDismiss();
        }
    }

    /**
     * Runs the ad's action in the host and reports the click.
     */
    public void notifyClicked() {
        if (callback == null) {
            return;
        }
        material.onAdAction(host);
        material.onAdEvent(2);
        callback.onClick();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m4399be_id_view_close_ad) {
            close(true);
        } else {
            notifyClicked();
        }
    }

    protected void close(boolean complete) {
        if (callback != null) {
            callback.onClose(complete);
            destroy();
        }
    }

    /**
     * The layout of this kind of ad.
     */
    protected abstract AdViewFactory createFactory();

    protected abstract void show(Activity host, View adView);

    protected abstract void hide();
}
