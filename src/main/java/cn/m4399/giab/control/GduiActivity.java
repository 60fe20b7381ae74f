/*
 * Hosts the payment screens in a single fragment container, driven by the shared GiabContext.
 * onCreate checks availability, picks a theme, builds a PayController and an Order from the intent
 * extras, then shows an init fragment on first launch or the payment fragment otherwise. The init
 * fragment's listener forwards pay requests to the game config and, on success, swaps in the
 * payment fragment. Resume and back-press paths re-check that the context, order and controller
 * exist, and finish with a code-4 failure result if not. finish sets the activity result from the
 * stored result, clears the context and notifies the callback.
 */
package cn.m4399.giab.control;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.PayCallback;
import cn.m4399.giab.control.ui.OrderHost;
import cn.m4399.giab.control.ui.ScrollableFragment;
import cn.m4399.giab.control.ui.base.BackHandleFragment;
import cn.m4399.giab.control.ui.base.InitListener;
import cn.m4399.giab.control.ui.page.InitFragment;
import cn.m4399.giab.control.ui.page.PaymentFragment;
import cn.m4399.giab.control.ui.page.ProgressFragment;
import cn.m4399.giab.control.ui.page.ResultFragment;
import cn.m4399.giab.model.GameConfig;
import cn.m4399.giab.model.GiabContext;
import cn.m4399.giab.model.PayResult;
import cn.m4399.giab.model.order.Order;
import sdk.giab.common.R;
import logging.core.Logger;
import sdk.giab.common.pay.PayRequest;
import sdk.giab.common.pay.PayState;

/**
 * Document: 支付托管基础类 <br/>
 */
public class GduiActivity extends AppCompatActivity implements OrderHost {
    /**
     * Set in onCreate; it stays null if onCreate returned early, and finishIfUnavailable treats
     * that as unavailable.
     */
    private PayController controller;
    private Order order;

    /**
     * Applied only once, on the first window focus under the default theme.
     */
    private boolean statusBarDark = isStatusBarDarkDefault();
    /**
     * Becomes true after the status bar colour is applied, so later focus changes do not apply it
     * again.
     */
    private boolean focusHandled;

    private void initStatusBar() {
        StatusBarHelper.init(this);
    }

    private boolean isDefaultTheme() {
        return GiabContext.getInstance().getPayState().getTheme() == 0;
    }

    /**
     * 宿主环境异常时直接退出
     * @return <code>true</code>: 已经退出 <p><code>false</code>: 运行正常
     */
    private boolean finishIfUnavailable() {
        // Already finishing, so report it as exited without sending another result.
        if (isFinishing()) {
            return true;
        }
        if (isGiabAvailable() && order != null && controller != null) {
            return false;
        }
        final String error = getApplicationContext().getString(R.string.m4399_gdui_restore_error);
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        // Sends a failed result with code 4 and the restore-error text before finishing.
        GiabContext.getInstance().dispatchResult(new PayResult(4, false, error), null);
        finish();
        return true;
    }

    private void showPaymentFragment() {
        // The channel is set first because the payment fragment is built from this order.
        order.setChannelId(controller.resolveChannel(order.getRefer(), order.hasCommodityName()));
        Logger.d("New order created: %s", order);
        Fragment paymentFragment = controller.createFragment(order);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(0)
                .replace(R.id.m4399_gdui_fragment_container, paymentFragment)
                .commit();
    }

    private void showInitFragment() {
        final InitFragment fragment = new InitFragment();
        fragment.setListener(new InitListener() {
            @Override
            public void onPaymentRequest(PayRequest request) {
                getPayModel().pay(request);
            }

            @Override
            public void onInitResult(PayResult result) {
                // The init result can arrive after the activity has finished or the context has
                // gone, so it is dropped then.
                if (isFinishing() || !isGiabAvailable()) {
                    Logger.d("GduiActivity has finished or Giab not available....");
                    return;
                }

                if (result.isSuccess()) {
                    showPaymentFragment();
                } else {
                    // On failure the init fragment stays on screen and only the message is shown.
                    Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(0)
                .replace(R.id.m4399_gdui_fragment_container, fragment)
                .commit();
    }

    private boolean isGiabAvailable() {
        return GiabContext.getInstance().isAvailable();
    }

    private GameConfig getPayModel() {
        return GiabContext.getInstance().getGameConfig();
    }

    public boolean isFocusHandled() {
        return focusHandled;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public PayController getController() {
        // Creates a controller lazily if one is asked for before onCreate; onCreate later assigns
        // a new instance regardless.
        if (null == controller) {
            controller = new PayController(getApplicationContext());
        }
        return controller;
    }

    @Override
    public void finish() {
        // The activity result is the stored result's code, or 1 when no result was recorded.
        final Object first = GiabContext.getInstance().getResult().first;
        if (first != null) {
            setResult(((GiabResult) first).getCode());
        } else {
            setResult(1);
        }

        super.finish();

        // Cleared after super.finish; the pay state and callback below are read from the context
        // after this call.
        GiabContext.getInstance().clear();

        // 退出动画
        final PayState state = GiabContext.getInstance().getPayState();
        // The slide-out animation is used only when a pay state exists and requests it.
        if (state != null && state.isSlideOut()) {
            overridePendingTransition(R.anim.m4399_gdui_no_anim, R.anim.m4399_gdui_fragment_slide_out_right);
        }

        final PayCallback callback = GiabContext.getInstance().getCallback();
        if (null != callback) {
            callback.onActivityFinished();
        }
    }

    @Override
    public void onBackPressed() {
        if (finishIfUnavailable()) {
            return;
        }

        // Picks the fragment that gets the back press: the first Payment, Progress or Result
        // fragment found, otherwise the last non-null one, e.g. [Init, null] gives Init and
        // [Payment, Init] gives Payment.
        Fragment last = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                last = fragment;
            }
            if (fragment instanceof PaymentFragment
                    || fragment instanceof ProgressFragment
                    || fragment instanceof ResultFragment) {
                last = fragment;
                break;
            }
        }
        // If that fragment consumes the back press, stop here; otherwise the default handling
        // runs.
        if (last instanceof BackHandleFragment && ((BackHandleFragment) last).isBackHandled()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode makes the keyboard shrink the visible frame, which the layout listener below
        // measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Checked before the theme and layout are set; the early return leaves controller and
        // order null.
        if (!isGiabAvailable()) {
            final String error = getApplicationContext().getString(R.string.m4399_gdui_restore_error);
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            GiabContext.getInstance().dispatchResult(new PayResult(4, false, error), null);
            finish();
            return;
        }

        final int theme = R.style.m4399_gdui_activity_theme_default;
        // The orange theme skips all status-bar setup; only the default theme initialises and
        // applies it.
        if (!isDefaultTheme()) {
            setTheme(R.style.m4399_gdui_activity_theme_orange);
        } else {
            setTheme(theme);
            initStatusBar();
            StatusBarHelper.apply(this);
        }

        setContentView(R.layout.m4399_gdui_activity_main);

        controller = new PayController(getApplicationContext());
        order = controller.createOrder(getIntent().getExtras());

        // On first launch the init fragment runs before payment and shows the payment fragment
        // itself once init succeeds.
        if (getPayModel().isFirstLaunch()) {
            showInitFragment();
        } else {
            showPaymentFragment();
        }
        findViewById(R.id.m4399_gdui_fragment_container).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Smallest hidden height seen so far, or -1 before the first layout.
                    private int baseHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of the area that is still visible.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // Positive when the visible frame ends above the root by more than the
                        // smallest such height seen so far (for example a navigation bar), e.g.
                        // root 1920 and bottom 1100 give 820 while the keyboard is shown.
                        final int hiddenHeight = getWindow().getDecorView().getRootView().getHeight()
                                - r.bottom;
                        // The first layout sets the base, and any smaller value replaces it, e.g.
                        // base 120 and hidden 820 give a difference of 700.
                        if (baseHeight < 0 || hiddenHeight < baseHeight) {
                            baseHeight = hiddenHeight;
                        }
                        final int heightDiff = hiddenHeight - baseHeight;

                        // Runs once per non-null fragment while the keyboard covers extra height;
                        // each ScrollableFragment scrolls the same body view down by up to 1000
                        // pixels.
                        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                            if (fragment != null && heightDiff > 0) {
                                View view = findViewById(R.id.m4399_gdui_fragment_body);
                                if (view instanceof ScrollView && fragment instanceof ScrollableFragment) {
                                    ((ScrollView) view).smoothScrollBy(0, 1000);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The return value is ignored because finishing, if needed, already happened inside.
        finishIfUnavailable();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        finishIfUnavailable();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain under the default theme applies the status-bar colour.
        if (hasFocus && !focusHandled && isDefaultTheme()) {
            focusHandled = true;
            StatusBarHelper.setDark(this, statusBarDark);
        }
    }

    /**
     * Takes effect only if called before the first window focus, since the value is applied just
     * once.
     */
    public void setStatusBarDark(boolean statusBarDark) {
        this.statusBarDark = statusBarDark;
    }

    private boolean isStatusBarDarkDefault() {
        return true;
    }
}
