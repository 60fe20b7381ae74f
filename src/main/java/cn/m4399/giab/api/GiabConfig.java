/*
 * Carries display and behaviour settings: app context, debug and SSL flags, protocol visibility,
 * theme, page and dialog animations, a currency amount and an optional redirect. Settings change
 * through chained setters and are read by getters of the same names. A new instance starts as a
 * field-by-field copy of the config that GiabSdk currently holds, so a variant changes only what
 * is set on it. The stored config's primitive fields stay untouched. Redirect bundles a name with
 * an Intent and an Executable, which runs against an Activity.
 */
package cn.m4399.giab.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.m4399.giab.R;
import cn.m4399.giab.core.GiabSdk;

public final class GiabConfig {

    public static final int Theme_Default = 0;
    public static final int Theme_Orange = 1;

    /**
     * Action that receives an Activity when run; Redirect stores one alongside its Intent.
     */
    public interface Executable {
        void execute(Activity activity);
    }

    // the app context
    private Context appContext;

    private boolean debuggable = false;

    // whether skip the SSL error
    private boolean ignoreSSLError = false;

    // show/hide the giab protocol
    private boolean showPayProtocol = true;

    // theme id: Theme_Default, Theme_Orange, ...
    private int themeId = Theme_Default;

    // pay sdk page transition anim
    private int startEnterAnim = R.anim.slide_in_right;
    /**
     * The start pair applies when a page opens and the finish pair when it closes. By default the
     * opening page slides in from the right and the closing one slides out to the right, while the
     * other page in each pair uses fragment_no_anim.
     */
    private int startExitAnim = R.anim.fragment_no_anim;
    private int finishEnterAnim = R.anim.fragment_no_anim;
    private int finishExitAnim = R.anim.slide_out_right;

    /**
     * A style resource, unlike the four anim resources above.
     */
    private int dialogAnim = R.style.Giab_Anim_Slide;

    // currency amount, -1 by default
    private long currencyAmount = -1;
    /**
     * Null unless redirect(Redirect) sets it or the copied config had one.
     */
    private Redirect redirect;

    public GiabConfig() {
        // When the singleton holds no config, every field keeps its declared default.
        GiabConfig config = GiabSdk.getInstance().getConfig();
        if (config != null) {
            this.appContext = config.appContext;
            debuggable = config.debuggable;
            ignoreSSLError = config.ignoreSSLError;
            showPayProtocol = config.showPayProtocol;
            themeId = config.themeId;
            startEnterAnim = config.startEnterAnim;
            startExitAnim = config.startExitAnim;
            finishEnterAnim = config.finishEnterAnim;
            finishExitAnim = config.finishExitAnim;
            dialogAnim = config.dialogAnim;
            currencyAmount = config.currencyAmount;
            // Redirect and appContext are copied by reference, so both configs share those
            // objects; the remaining fields are primitives and are copied by value.
            redirect = config.redirect;
        }
    }

    public GiabConfig appContext(Context applicationContext) {
        appContext = applicationContext;
        return this;
    }

    public GiabConfig debuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public GiabConfig dialogAnim(int anim) {
        this.dialogAnim = anim;
        return this;
    }

    public GiabConfig finishEnterAnim(int anim) {
        finishEnterAnim = anim;
        return this;
    }

    public GiabConfig finishExitAnim(int anim) {
        finishExitAnim = anim;
        return this;
    }

    public boolean ignoreSSLError() {
        return ignoreSSLError;
    }

    /**
     * The setter is spelled ignoreSslError while its getter is ignoreSSLError().
     */
    public GiabConfig ignoreSslError(boolean ignoreSSLError) {
        this.ignoreSSLError = ignoreSSLError;
        return this;
    }

    public GiabConfig redirect(Redirect redirect) {
        this.redirect = redirect;
        return this;
    }

    public GiabConfig showPayProtocol(boolean showPayProtocol) {
        this.showPayProtocol = showPayProtocol;
        return this;
    }

    public GiabConfig startEnterAnim(int anim) {
        startEnterAnim = anim;
        return this;
    }

    public GiabConfig startExitAnim(int anim) {
        startExitAnim = anim;
        return this;
    }

    public GiabConfig theme(int id) {
        this.themeId = id;
        return this;
    }


    /**
     * Built by chained setters with no constructor arguments; any of name, intent and executable
     * may stay null.
     */
    public static class Redirect {
        private String name;
        private Intent intent;
        private Executable executable;

        public Redirect executable(Executable executable) {
            this.executable = executable;
            return this;
        }

        public Redirect intent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Redirect name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public String toString() {
            // Prints the executable field under the label runnable.
            return "Redirect{" +
                    "name='" + name + '\'' +
                    ", intent=" + intent +
                    ", runnable=" + executable +
                    '}';
        }

        public Executable executable() {
            return executable;
        }

        public Intent intent() {
            return intent;
        }

        public String name() {
            return name;
        }
    }


    @Override
    public String toString() {
        return "GiabConfig{" +
                "appContext=" + appContext +
                ", debuggable=" + debuggable +
                ", ignoreSSLError=" + ignoreSSLError +
                ", showPayProtocol=" + showPayProtocol +
                ", themeId=" + themeId +
                ", startEnterAnim=" + startEnterAnim +
                ", startExitAnim=" + startExitAnim +
                ", finishEnterAnim=" + finishEnterAnim +
                ", finishExitAnim=" + finishExitAnim +
                ", dialogAnim=" + dialogAnim +
                ", currencyAmount=" + currencyAmount +
                ", redirect=" + redirect +
                '}';
    }

    public Context appContext() {
        return appContext;
    }

    public boolean debuggable() {
        return debuggable;
    }

    public int dialogAnim() {
        return dialogAnim;
    }

    public int finishEnterAnim() {
        return finishEnterAnim;
    }

    public int finishExitAnim() {
        return finishExitAnim;
    }

    public Redirect redirect() {
        return redirect;
    }

    public boolean showPayProtocol() {
        return showPayProtocol;
    }

    public int startEnterAnim() {
        return startEnterAnim;
    }

    public int startExitAnim() {
        return startExitAnim;
    }

    /**
     * Returns themeId, which theme(int) sets to any int, not only Theme_Default or Theme_Orange.
     */
    public int theme() {
        return themeId;
    }
}
