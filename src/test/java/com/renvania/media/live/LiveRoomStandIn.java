package com.renvania.media.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.player.window.LiveWindowManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The live SDK on the stand-in server over Wi-Fi, and the live room (room 9001 of anchor 5001,
 * chat channel live-5001) opened as the app opens it.
 */
public final class LiveRoomStandIn {
    public static final String ROOM = "9001";
    public static final String ANCHOR = "5001";
    public static final String CHANNEL = "live-5001";
    public final LiveStandIn live;
    private ActivityController<LivePlayerActivity> room;

    public LiveRoomStandIn() throws IOException {
        live = new LiveStandIn();
        connect(ConnectivityManager.TYPE_WIFI);
    }

    /** The device's connection becomes one of the type (Wi-Fi or mobile data). */
    public void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) live.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A signed-in user (not a visitor). */
    public void signIn(String uid) {
        LiveManager.getInstance().setVisitor(false);
        LiveManager.getInstance().setUserInfo("auth-" + uid, "code-" + uid, uid, "token-" + uid);
    }

    /** Opens the room by its id and waits until its chat has joined. */
    public LivePlayerActivity openRoom() throws InterruptedException {
        LiveRoomInfo info = new LiveRoomInfo();
        info.setPushId(-1);
        info.setRoomId(ROOM);
        Intent intent = new Intent(live.app, LivePlayerActivity.class).putExtra("liveRoomInfo", info);
        room = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        MainLooper.until(() -> live.server.chat().subscribers(CHANNEL) == 1);
        return room.get();
    }

    public ActivityController<LivePlayerActivity> room() {
        return room;
    }

    public void stop() {
        // No floating window when the room closes at the end.
        ShadowSettings.setCanDrawOverlays(false);
        if (room != null)
            room.pause().stop().destroy();
        live.stop();
        // The floating window lives as long as the process; the next test's process starts anew.
        try {
            Field instance = LiveWindowManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of the type under the root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first fragment of the type in the activity, its fragments' fragments included. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f))
                return type.cast(f);
            T found = fragment(f.getChildFragmentManager().getFragments(), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Whether a shown text view with the id under the root has the text. */
    public static boolean shows(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && root.isShown()
                && text.equals(((TextView) root).getText().toString()))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), id, text))
                    return true;
        return false;
    }
}
