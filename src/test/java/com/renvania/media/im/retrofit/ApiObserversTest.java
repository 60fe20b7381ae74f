/*
 * Checks that calls made through LiveManager's ApiService, and answered by the server that
 * LiveStandIn runs, reach the response observers. A good answer fills each observer's entity. An
 * answer with an error code reaches onFailure with that code and message. An expired-auth answer
 * has two outcomes: it makes the login listener log the user out, or, when the SDK is set up as a
 * third-party app, it leads to a new login that uses the saved access token. Each test builds its
 * own LiveStandIn in setUp and stops it in tearDown.
 */
package com.renvania.media.im.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.m4399.common.MainLooper;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveSDKConfig;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.listener.OnLoginListener;
import com.renvania.media.im.retrofit.observer.FollowRelationObserver;
import com.renvania.media.im.retrofit.observer.LiveInfoObserver;
import com.renvania.media.im.retrofit.observer.ReportInfoObserver;
import com.renvania.media.im.retrofit.observer.SunshineSettingObserver;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiObserversTest {
    /**
     * Runs the server that answers every API call; a test can replace the answer of one endpoint
     * with server.answer.
     */
    private LiveStandIn standIn;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveStandIn();
        api = LiveManager.getInstance().getApiService();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so the server is always stopped.
        standIn.stop();
    }

    @Test
    public void eachAnswerIsReadIntoItsEntity() {
        LiveInfoObserver live = new LiveInfoObserver();
        // The entity is read right after subscribe with no wait, so this test counts on the call
        // finishing before subscribe returns.
        api.getLiveInfo(new HashMap<String, String>()).subscribe(live);
        LiveInfo info = live.getLiveInfo();
        assertEquals(301, info.getPushId());
        assertEquals("live-5001", info.getChannel());
        // Reads the key of the first entry of the play list.
        assertEquals("hd", info.getPlayList().get(0).getKey());

        // The levels come unsorted; the two lowest are the thresholds, max is the setting's.
        SunshineSettingObserver sunshine = new SunshineSettingObserver();
        api.getSunshineSetting().subscribe(sunshine);
        SunshineConfig config = sunshine.getSunshineConfig();
        assertEquals(100, config.getMin());
        assertEquals(200, config.getMiddle());
        assertEquals(300, config.getMax());
        assertEquals("送礼积累阳光", config.getUserDescription());

        FollowRelationObserver follow = new FollowRelationObserver();
        api.getFollowRelation("5001", "com.m4399.renvania").subscribe(follow);
        // Only one relation is read, the first, whose relate must be 1.
        assertEquals(1, follow.getFollowRelations().get(0).getRelate());

        ReportInfoObserver reasons = new ReportInfoObserver();
        api.getReportInfo().subscribe(reasons);
        // The anchor reasons and the user reasons come back as two separate lists, read here at
        // index 1 and index 0.
        assertEquals("低俗内容", reasons.getAnchorReportInfos().get(1).getTitle());
        assertEquals(11, reasons.getUserReportInfos().get(0).getType());
    }

    @Test
    public void anAnswerWithAnErrorCodeIsAFailureWithItsMessage() {
        // Replaces the follow-relation answer for this test only: code 102 with a null result.
        standIn.server.answer(LiveStandIn.API + "follow-relation.html", "{\"code\":102,\"message\":\"请先登录\",\"result\":null}");
        // A one-element array lets the anonymous subclass write back a value, because it may
        // capture only effectively final locals.
        final int[] code = {0};
        FollowRelationObserver follow = new FollowRelationObserver() {
            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                // Calling super keeps the base handling, which is what fills mErrorMsg, checked
                // below.
                super.onFailure(errorCode, errorMsg);
                code[0] = errorCode;
            }
        };
        api.getFollowRelation("5001", "com.m4399.renvania").subscribe(follow);
        assertEquals(102, code[0]);
        assertEquals("请先登录", follow.mErrorMsg);
        // After a failure the list is empty rather than null; if it were null, isEmpty would
        // throw.
        assertTrue(follow.getFollowRelations().isEmpty());
    }

    @Test
    public void anExpiredAuthIsRenewed() throws InterruptedException {
        standIn.server.answer(LiveStandIn.API + "follow-relation.html", "{\"code\":0,\"message\":\"auth expired\",\"result\":null}");
        LiveManager manager = LiveManager.getInstance();

        // The RenvaNia app gave the auth, so it is told to log in again.
        final int[] logout = {-1};
        manager.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLogin(Context context) {
            }

            @Override
            public void onLogout(int code) {
                logout[0] = code;
            }
        });
        // The fourth argument is the access token that the later login sends, as the accessToken
        // assertion shows; the second is the auth code that the login replaces.
        manager.setUserInfo("old-auth", "old-code", "5001", "access-1");
        manager.setVisitor(false);
        api.getFollowRelation("5001", "com.m4399.renvania").subscribe(new FollowRelationObserver());
        // Without the third-party flag, the only outcome is a logout with LOGOUT_CODE_LOGIN_ERROR;
        // no login-sdk request is made.
        assertEquals(OnLoginListener.LOGOUT_CODE_LOGIN_ERROR, logout[0]);
        assertNull(standIn.server.lastRequest("login-sdk.html"));

        // A third-party app's user was logged in by the SDK, which logs in again for a new auth.
        LiveSDKConfig config = new LiveSDKConfig.Builder(standIn.app).build();
        // The flag is set on the built config before init is given it.
        config.thirdPartyApp = true;
        manager.init(config);
        manager.setVisitor(false);
        // The login answer carries the new token and auth code that the manager should then hold.
        standIn.server.answer(LiveStandIn.API + "login-sdk.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"token\":\"new-auth\",\"authCode\":\"new-code\"}}");
        manager.getApiService().getFollowRelation("5001", "com.m4399.renvania").subscribe(new FollowRelationObserver());

        // The login runs on a background thread.
        MainLooper.until(() -> "new-auth".equals(manager.getMAuth()));
        // The new login sends the access token that setUserInfo stored earlier.
        assertEquals("access-1", standIn.server.lastRequest("login-sdk.html").param("accessToken"));
        assertEquals("new-code", manager.getMAuthCode());
        // Clears the listener and logs out, so the shared LiveManager instance does not carry this
        // user or listener into later tests.
        manager.setOnLoginListener(null);
        manager.logout();
    }
}
