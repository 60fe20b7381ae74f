package com.renvania.media.live.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.live.LiveRoomStandIn;
import com.renvania.media.live.R;
import com.renvania.media.live.effect.FollowController;
import com.renvania.media.live.player.widget.RechargeDialog;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.player.widget.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The rules the live room's chat, gifts and following keep, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest {
    private LiveRoomStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveRoomStandIn();
        // Granted by default so openChat can reach the chat; the permission test revokes it
        // afterwards.
        shadowOf(standIn.live.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This uid matches "self.uid" in the forbidden-viewer answer below.
        standIn.signIn("6001");
    }

    @After
    public void tearDown() {
        standIn.stop();
        PlayerConfig.sAllowMobileNetworkPlay = false;
    }

    /**
     * Matches on both the path suffix and the exact msg parameter, so other endpoints and other
     * messages never count; gives 0 when nothing was sent.
     */
    private int chatRequests(String message) {
        int count = 0;
        for (StandInServer.Request request : standIn.live.server.requests())
            if (request.path.endsWith("chat-msg.html") && message.equals(request.param("msg")))
                count++;
        return count;
    }

    private LivePlayerActivity openChat() throws InterruptedException {
        LivePlayerActivity activity = standIn.openRoom();
        // Opening the room sends the arrival message on its own; waiting for exactly one such
        // request means the chat path is working before a test sends anything.
        MainLooper.until(() -> chatRequests(activity.getString(R.string.ypsdk_coming)) == 1);
        return activity;
    }

    @Test
    public void aMessageOverSixtyCharactersOrTheSameOneTwiceIsNotSent() throws InterruptedException {
        LivePlayerActivity activity = openChat();
        StringBuilder longMessage = new StringBuilder();
        // This makes 61 characters, one over the 60 limit, and each is a single UTF-16 char, so
        // the length is exactly 61.
        for (int i = 0; i < 61; i++)
            longMessage.append('字');
        assertFalse(activity.sendHotWord(longMessage.toString()));
        assertEquals(activity.getString(R.string.ypsdk_words_more_than_60), ShadowToast.getTextOfLatestToast());

        // Sent once the viewer's chat check has come back; a try before it is sent when it does.
        MainLooper.until(() -> activity.sendHotWord("六十个字以内") || chatRequests("六十个字以内") == 1);
        // Repeating the text right away is refused, even though the first copy was accepted.
        assertFalse(activity.sendHotWord("六十个字以内"));
        assertEquals(activity.getString(R.string.ypsdk_can_not_send_the_same), ShadowToast.getTextOfLatestToast());
        // Waiting again lets any queued second copy show up; the count must still be one.
        MainLooper.until(() -> chatRequests("六十个字以内") == 1);
        assertEquals(0, chatRequests(longMessage.toString()));
    }

    @Test
    public void aMessageTheDeviceIdentityPermissionStopsStaysInTheInputBox() throws InterruptedException {
        // This revokes the permission setUp granted, so the send takes the missing-permission
        // path.
        shadowOf(standIn.live.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LivePlayerActivity activity = openChat();
        EditText input = activity.findViewById(R.id.et_chat);
        input.setText("主播好");
        activity.findViewById(R.id.tv_chat_send).performClick();
        MainLooper.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        // The text stays in the box, so the viewer does not lose it while the dialog is up.
        assertEquals("主播好", input.getText().toString());
        assertEquals(0, chatRequests("主播好"));
    }

    @Test
    public void aMessageSentBeforeTheViewersChatCheckPassesGoesOutOnceItDoes() throws Exception {
        String relate = LiveStandIn.API + "tvManager-relate.html";
        // A 500 answer makes the first chat check fail, and the server's message is shown as a
        // toast.
        standIn.live.server.answer(relate, "{\"code\":500,\"message\":\"稍后再试\",\"result\":null}");
        LivePlayerActivity activity = openChat();
        MainLooper.until(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        try (java.io.InputStream answer = StandInServer.class.getResourceAsStream("/answers/" + relate + ".json")) {
            standIn.live.server.answer(relate, new String(answer.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }

        EditText input = activity.findViewById(R.id.et_chat);
        input.setText("主播好");
        activity.findViewById(R.id.tv_chat_send).performClick();
        // The send counts only when one request has gone out and the box has been cleared.
        MainLooper.until(() -> chatRequests("主播好") == 1 && input.getText().length() == 0);
    }

    @Test
    public void aViewerForbiddenForeverCannotChat() throws InterruptedException {
        // The answer marks the signed-in uid 6001 with isForbid true and the time_type under which
        // the forbid-forever tip is expected.
        standIn.live.server.answer(LiveStandIn.API + "tvManager-relate.html", "{\"code\":100,\"message\":\"\",\"result\":{\"isLogin\":true,\"room_id\":\"9001\","
                + "\"self\":{\"uid\":\"6001\",\"level\":5,\"isForbid\":true,\"isManager\":false,\"time_type\":4,\"forbidHour\":0,\"freedomTime\":0,"
                + "\"identity_type\":0,\"sign\":\"7da8f01e6c096214e322cb8e9195179f\"}}}");
        LivePlayerActivity activity = openChat();
        // The relate answer arrives asynchronously, so the send is retried until it is refused
        // with exactly the forever tip.
        MainLooper.until(() -> !activity.sendHotWord("能说话吗") && activity.getString(R.string.ypsdk_forbid_forever_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, chatRequests("能说话吗"));
    }

    @Test
    public void aGiftTheBalanceDoesNotCoverOffersARecharge() throws InterruptedException {
        standIn.live.server.answer(LiveStandIn.API + "tvReward-give.html", "{\"code\":400,\"message\":\"盒币不足\",\"result\":{\"is_multi\":false}}");
        LivePlayerActivity activity = standIn.openRoom();
        activity.findViewById(R.id.ibtn_gift).performClick();
        TextView balance = activity.findViewById(R.id.tv_hebi);
        MainLooper.until(() -> "500".equals(balance.getText().toString()));
        // Runs one second of delayed main-looper work before send is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        activity.findViewById(R.id.tv_send).performClick();
        MainLooper.until(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        // A refused gift leaves the shown balance unchanged at 500.
        assertEquals("500", balance.getText().toString());
    }

    @Test
    public void aFollowTheServerRefusesStaysUndoneButAnAlreadyMadeOneCounts() throws InterruptedException {
        // The relation answer lists uid 5001 with relate 0, so the controller starts out not
        // following.
        standIn.live.server.answer(LiveStandIn.API + "follow-relation.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"relate\":[{\"uid\":\"5001\",\"relate\":0}]}}");
        standIn.live.server.answer(LiveStandIn.API + "Follow-followAndRemind.html", "{\"code\":5,\"message\":\"关注太频繁\",\"result\":null}");
        LivePlayerActivity activity = standIn.openRoom();
        FollowController follow = activity.getFollowController();
        MainLooper.until(follow::isRelationLoaded);

        // The call is accepted, but the server's refusal arrives as its toast and leaves
        // isFollowed false.
        assertTrue(follow.follow());
        MainLooper.until(() -> "关注太频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isFollowed());

        // Code 0x61: the anchor was followed already.
        standIn.live.server.answer(LiveStandIn.API + "Follow-followAndRemind.html", "{\"code\":97,\"message\":\"已关注\",\"result\":null}");
        // A second attempt now gets the already-followed code, which the controller turns into a
        // follow.
        assertTrue(follow.follow());
        MainLooper.until(follow::isFollowed);
    }

    @Test
    public void aFloatingRoomStopsOnMobileDataUntilTheViewerGoesOn() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        LivePlayerActivity activity = standIn.openRoom();
        VideoPlayer player = LiveRoomStandIn.find(activity.getWindow().getDecorView(), VideoPlayer.class);
        // Robolectric draws no surface, so the texture callback is fired by hand with a 1280×720
        // size to let playback start.
        player.getVideoTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        MainLooper.until(player::isPlaying);
        standIn.room().pause();
        // The player's parent's parent is taken as the floating window view that holds the mobile
        // tip and the continue button.
        View window = (View) player.getParent().getParent();

        standIn.connect(ConnectivityManager.TYPE_MOBILE);
        // Switches to mobile data and broadcasts the change; idle then runs the receiver on the
        // main looper.
        standIn.live.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_float_mobile_tip).getVisibility());

        window.findViewById(R.id.btn_float_continue).performClick();
        // Pressing continue resumes play and hides the tip.
        MainLooper.until(player::isPlaying);
        assertEquals(View.GONE, window.findViewById(R.id.ll_float_mobile_tip).getVisibility());
    }
}
