/*
 * Collects everything one recharge needs (config, user, app, order, callback, mark and mode)
 * through chained setters, then passes itself to RechargeManager in start(). The values are read
 * back through the getters of the same names. The static methods act on shared SDK state instead:
 * init configures the GiabSdk singleton, and the login and logout hooks update the user that
 * RechargeManager holds. A new instance takes whatever config GiabSdk holds when it is built, so
 * init should run before requests are created.
 */
package cn.m4399.giab.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.spi.GiabMarker;

public final class Giab {
    public static final int Mode_SE = 0;
    public static final int Mode_NSE = 1;
    public static final int Mode_PAD = 2;

    /**
     * Defaults to Mode_SE, so supportExcess() returns true unless mode(int) sets another value.
     */
    private int mode = Mode_SE;

    private GiabConfig config;
    private GiabUser user;
    private GiabApp app;
    private GiabOrder order;

    private GiabCallback callback;
    private GiabMarker marker;
    private String mark;

    public Giab() {
        // Takes the SDK-wide config reference at construction; config(GiabConfig) replaces it
        // later for this request only.
        config = GiabSdk.getInstance().getConfig();
    }

    public static String getVersion() {
        // Joins the parts into "2.0.6+53".
        return "2.0.6" + "+" + "53";
    }

    public Giab config(GiabConfig paySettings) {
        this.config = paySettings;
        return this;
    }

    public static GiabResult init(GiabConfig giabConfig) {
        return GiabSdk.getInstance().init(giabConfig);
    }

    public static void onUserLogin(GiabUser user) {
        RechargeManager.getInstance().onUserLogin(user);
        // The user reaches RechargeManager before the balance refresh is started with it.
        GiabSdk.getInstance().refreshBalance(user);
    }

    public static void onUserLogout() {
        // The replacement user comes from the package-private constructor, so its id, name and
        // token are null and its isNull() returns true.
        RechargeManager.getInstance().updateUser(new GiabUser());
    }

    public Giab app(@NonNull GiabApp app) {
        this.app = app;
        return this;
    }

    public Giab callback(@NonNull GiabCallback callback) {
        this.callback = callback;
        return this;
    }

    public Giab mark(String mark) {
        this.mark = mark;
        return this;
    }

    /**
     * Fills a different field from mark(String), and neither overload clears the other.
     */
    public Giab mark(GiabMarker marker) {
        this.marker = marker;
        return this;
    }

    public Giab mode(int mode) {
        this.mode = mode;
        return this;
    }

    public Giab order(@NonNull GiabOrder order) {
        this.order = order;
        return this;
    }

    public Giab user(@NonNull GiabUser user) {
        this.user = user;
        return this;
    }

    public void start(@NonNull Activity activity) {
        RechargeManager.getInstance().startRecharge(activity, this);
    }

    public GiabConfig config() {
        return config;
    }

    public int mode() {
        return mode;
    }

    public GiabUser user() {
        return user;
    }

    public GiabApp app() {
        return app;
    }

    public GiabOrder order() {
        return order;
    }

    public GiabCallback callback() {
        return callback;
    }

    public GiabMarker marker() {
        return marker;
    }

    @Override
    public String toString() {
        // Leaves out callback and mark.
        return "Giab{" +
                "mode=" + mode +
                ", config=" + config +
                ", user=" + user +
                ", app=" + app +
                ", order=" + order +
                ", marker=" + marker +
                '}';
    }

    public String mark() {
        return mark;
    }

    public boolean supportExcess() {
        // True only for the default Mode_SE; Mode_NSE, Mode_PAD or any other int gives false.
        return mode == Mode_SE;
    }
}
