package com.m4399.renvania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dialog.PriorityTaskExecutor;
import com.download.DownloadManager2;
import com.download.db.DownloadDatabase;
import com.framework.config.PreferencesCache;
import com.framework.config.SharedPreferencesConfigService;
import com.framework.utils.ActivityTracker;
import com.framework.utils.ReflectUtils;
import com.m4399.renvania.appconfig.ServerUrlManager;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.login.volley.RequestQueueHolder;
import app.registry.ServiceRegistry;
import app.storage.StorageDirs;

import com.renvania.framework.http.RetrofitClient;
import com.renvania.media.im.LiveManager;

import cn.m4399.operate.controller.OpeHostActivity;
import stubs.server.StandInServer;

/**
 * Drives the app the way a user does in tests: starts it from the launcher, lets the main looper and
 * the stand-in server's answers settle, taps, and shows a screen (the texts of its visible views on
 * stdout, a PNG under target/start/ when drawn in native graphics mode).
 */
public final class AppScreens {
    public static final File PICTURES = new File("target/start");

    private AppScreens() {
    }

    /**
     * Runs the main looper until the stand-in server has had no new request for half a second
     * (at most {@code maxMillis}); background threads answer meanwhile.
     */
    public static void settle(StandInServer server, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                break;
            }
            sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, as time passes on a device. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view as a user does (a debounced listener needs the time between taps to pass). */
    public static void tap(View view) {
        pass(1000);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first visible view showing {@code text} under {@code root}, at its nearest clickable parent. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The first shown view with the id {@code id} under {@code root}, or null. */
    public static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher's intent for the app's start. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    /**
     * Starts the app from the launcher and walks it as a first-time user does: accepts the privacy
     * consent, confirms the permission note and allows the permissions. Returns the started
     * MainActivity. With {@code shots} each screen is shown on the way.
     */
    public static ActivityController<MainActivity> startToMain(StandInServer server, boolean shots) {
        // a device whose shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshProcess();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent()).setup();
        settle(server, 5000);
        Dialog consent = latestDialog();
        if (consent != null && consent.isShowing()) {
            if (shots) show("1-privacy-consent", consent.getWindow().getDecorView());
            tap(consent.findViewById(R.id.btn_confirm));
            settle(server, 5000);
        }
        Dialog note = latestDialog();
        if (note != null && note.isShowing() && note.findViewById(R.id.tv_confirm) != null) {
            if (shots) show("2-permission-note", note.getWindow().getDecorView());
            tap(note.findViewById(R.id.tv_confirm));
        }
        allowRequestedPermissions(launch.get());
        settle(server, 5000);
        if (shots) show("3-launch", launch.get().getWindow().getDecorView());
        return startNext(launch.get(), MainActivity.class, server);
    }

    /**
     * Logs in as a user does: where {@code from} has just opened the account SDK's login page (a
     * tap behind the login gate), on that page; else {@code from} is the MainActivity, whose "Mine"
     * tab's user row opens it. Types the user name and password into the SDK's form and waits until
     * the app holds the session that the stand-in server gives ("玩家一号", uid 10001).
     */
    public static void logIn(StandInServer server, Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // a permission request that the user left open names no activity
        while (next != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        if (next == null || !OpeHostActivity.class.getName().equals(next.getComponent().getClassName())) {
            tap(from.findViewById(R.id.btn_mine));
            settle(server, 5000);
            tap(from.findViewById(R.id.rl_mine_user));
        }
        settle(server, 5000);
        OpeHostActivity page = startNext(from, OpeHostActivity.class, server).get();
        ((EditText) page.findViewById(R.id.account_username)).setText("player1");
        ((EditText) page.findViewById(R.id.account_password)).setText("secret");
        tap(page.findViewById(R.id.account_login));
        long end = System.currentTimeMillis() + 30000;
        while (!LoginManager.isLoggedIn() && System.currentTimeMillis() < end) {
            settle(server, 1000);
        }
        if (!LoginManager.isLoggedIn()) {
            throw new AssertionError("the login did not end in a session");
        }
        settle(server, 3000);
    }

    /**
     * Opens an exampleapp:// link while the app runs: the launch screen takes it and hands it to
     * the running main screen (single task), which then starts the page that the link names.
     */
    public static void openLink(StandInServer server, ActivityController<MainActivity> main, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
        settle(server, 5000);
        pass(3000);
        main.newIntent(shadowOf(launch).getNextStartedActivity());
        settle(server, 5000);
    }

    /**
     * A start is a new process, whose default event bus holds no screen: the screens that earlier
     * tests left open (in this JVM) stay on the old bus and hear nothing of this test.
     */
    private static void newEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the activity's last permission request as a user who taps "allow" for each. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} asked for last, which must be of type {@code type}. */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type, StandInServer server) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // permission requests are answered by allowRequestedPermissions
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle(server, 10000);
        return controller;
    }

    /** The texts of the visible views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The text view under {@code root} that shows {@code text} on screen, as {@link #texts} lists it. */
    public static TextView withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && root.getGlobalVisibleRect(new Rect())
                && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Prints the texts of the screen's visible views and saves the screen as target/start/NAME.png.
     */
    public static void show(String name, View root) {
        System.out.println("== " + name);
        for (String text : texts(root)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // a device shows an opaque window without its alpha; where a TextureView (a player's video, which
        // Robolectric doesn't draw) left its pixels clear, a device shows the video or black, not white
        bitmap.setHasAlpha(root.getBackground() == null || root.getBackground().getOpacity() != PixelFormat.OPAQUE);
        PICTURES.mkdirs();
        File file = new File(PICTURES, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("   (" + file.getAbsolutePath() + ")");
    }

    /**
     * Sets the device up as at a process start. Robolectric runs every test in one process, so the
     * singletons a start creates are cleared: the event bus, the settings and their preferences (else read from
     * an earlier test's files), the hosts (an earlier stand-in server's), the downloads, the dialog
     * queue, the live SDK and its HTTP client (no live session runs, no user's headers), the one-click
     * login's request queue (an earlier start's requests are dropped, not answered into this test) and
     * its config address (asked of this test's server) and the activity tracker (registered once at its
     * class load), and the storage volumes are found again; the app's HTTP client sends no earlier user's token.
     * The device's storage has room.
     */
    public static void freshProcess() {
        newEventBus();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100_000, 100_000, 100_000);
        ReflectUtils.setFieldValue(SharedPreferencesConfigService.class.getName(), "instance", null);
        ((Map<?, ?>) ReflectUtils.getFieldValue(ServiceRegistry.class.getName(), "instances")).clear();
        ((Map<?, ?>) ReflectUtils.getFieldValue(PreferencesCache.class.getName(), "cache")).clear();
        ReflectUtils.setFieldValue(ServerUrlManager.class.getName(), "instance", null);
        ReflectUtils.setFieldValue(DownloadManager2.class.getName(), "instance", null);
        ReflectUtils.setFieldValue(DownloadDatabase.class.getName(), "instance", null);
        ReflectUtils.setFieldValue(PriorityTaskExecutor.class.getName(), "sInstance", null);
        ReflectUtils.setFieldValue(LiveManager.class.getName(), "instance", null);
        ReflectUtils.setFieldValue(RetrofitClient.class.getName(), "instance", null);
        RequestQueue loginQueue = (RequestQueue) ReflectUtils.getFieldValue(RequestQueueHolder.class.getName(), "queue");
        if (loginQueue != null) {
            loginQueue.cancelAll(request -> true);
            loginQueue.stop();
        }
        ReflectUtils.setFieldValue(RequestQueueHolder.class.getName(), "queue", null);
        Object configLoader = ReflectUtils.getFieldValue(cn.m4399.login.union.main.LoginManager.getInstance(), "taskRunner");
        ReflectUtils.setFieldValue(configLoader, "cachedUrl", null);
        ReflectUtils.setFieldValue(configLoader, "cachedConfig", null);
        ReflectUtils.setFieldValue(ActivityTracker.class.getName(), "currentActivity", null);
        ReflectUtils.setFieldValue(ActivityTracker.class.getName(), "activityCount", 0);
        ActivityTracker.register(RuntimeEnvironment.getApplication());
        ReflectUtils.invokeStatic(StorageDirs.class.getName(), "initVolumes", null);
        ReflectUtils.setFieldValue(StorageDirs.class.getName(), "currentVolume", null);
        HttpUtil.addHeaders(SharedPreferencesUtil.getAuthHeader());
    }

    /** Waits (at most 10 s) until {@code done} holds, as another thread works on. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
