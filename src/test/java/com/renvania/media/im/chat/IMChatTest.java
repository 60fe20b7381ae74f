/*
 * Checks IMChat's room handling, both against the StandInServer's chat side and by feeding events
 * to it directly. The ChatListener is a dynamic proxy that records every call as a method name
 * plus its first argument, with a ChatMsg reduced to its message text. joinRoom fetches IM info
 * through the API, connects, and waits for one joinSuccess. The first test sends a message, drops
 * the connection and expects a second join after a request to the standby address. The second test
 * calls the event handlers itself and checks that only the room's events reach the listener and
 * that a repeated message id is delivered once.
 */
package com.renvania.media.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.m4399.common.MainLooper;
import com.google.gson.JsonObject;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveStandIn;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.retrofit.observer.IMInfoObserver;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMChatTest {
    private static final String ROOM = "live-5001";

    private LiveStandIn standIn;
    /** Each call to the listener as "method" or "method:argument". */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private IMChat chat;

    @Before
    public void setUp() throws Exception {
        standIn = new LiveStandIn();
        chat = new IMChat(standIn.app);
        // Any listener method is answered by this handler and returns null.
        chat.setChatListener((ChatListener) Proxy.newProxyInstance(ChatListener.class.getClassLoader(),
                new Class<?>[]{ChatListener.class}, (proxy, method, args) -> {
                    // A call without arguments has args null and is recorded by name alone.
                    // Otherwise only args[0] counts: a ChatMsg as its message, anything else by
                    // its string form, such as "memberChange:1".
                    Object argument = args == null ? null : args[0] instanceof ChatMsg ? ((ChatMsg) args[0]).getMessage() : args[0];
                    calls.add(method.getName() + (argument == null ? "" : ":" + argument));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        chat.release();
        standIn.stop();
    }

    /**
     * Counts exact matches, so "joinSuccess" doesn't match entries with an argument.
     */
    private int count(String call) {
        int count = 0;
        for (String c : calls)
            if (c.equals(call))
                count++;
        return count;
    }

    private void joinRoom() throws InterruptedException {
        IMInfoObserver info = new IMInfoObserver();
        // Room id "5001" matches ROOM, "live-5001". The IM info is read right after subscribe, and
        // the assertion fails with "signed IM info" if it is still null.
        LiveManager.getInstance().getApiService().getIMInfo("5001").subscribe(info);
        IMInfo imInfo = info.getIMInfo();
        assertNotNull("signed IM info", imInfo);
        // The client must be set up with the info and room before connect() is called.
        chat.initIMClient(imInfo, ROOM);
        chat.connect();
        // Waits for exactly one join, which the reconnect check later counts on.
        MainLooper.until(() -> count("joinSuccess") == 1);
    }

    @Test
    public void aMessageSentToTheRoomComesBackAndADroppedConnectionMovesToAStandbyServer() throws InterruptedException {
        joinRoom();
        // The server holds one subscription for the room.
        assertEquals(1, standIn.server.chat().subscribers(ROOM));

        Map<String, String> params = new HashMap<>();
        params.put("channel", ROOM);
        params.put("msg", "大家好");
        params.put("nickname", "游客");
        params.put("system", "0");
        // The message goes out through the HTTP API, not the chat connection, and is expected to
        // come back through the room subscription.
        LiveManager.getInstance().getApiService().sendChatMsg(params).subscribe(new IgnoreResponseObserver());
        MainLooper.until(() -> calls.contains("messageReceived:大家好"));

        // After the connection drops, a second joinSuccess must arrive and the standby address
        // must have been requested.
        standIn.server.chat().dropConnections();
        MainLooper.until(() -> count("joinSuccess") == 2);
        assertNotNull(standIn.server.lastRequest("user-standby.html"));
        // Still one subscriber after reconnecting, so the room is not subscribed twice.
        assertEquals(1, standIn.server.chat().subscribers(ROOM));

        // Published straight into the room, this message checks that the new connection receives
        // messages.
        standIn.server.chat().publish(ROOM, "{\"system\":0,\"msg\":\"又连上了\"}");
        MainLooper.until(() -> calls.contains("messageReceived:又连上了"));
    }

    @Test
    public void onlyTheRoomsEventsCountAndARepeatedMessageIsDropped() {
        // An empty IMInfo is enough here, since no connection is made; only the room name matters.
        chat.initIMClient(new IMInfo(), ROOM);
        JsonObject data = new JsonObject();
        data.addProperty("system", 0);
        data.addProperty("msg", "一次");
        // The same id "m1" twice: only the first delivery is recorded.
        chat.onReceiveMessage(new MessageBody("m1", ROOM, data));
        chat.onReceiveMessage(new MessageBody("m1", ROOM, data));
        // The join for another room is ignored; a join and a leave in ROOM give memberChange with
        // 1 and then -1.
        chat.onJoin(new JoinLeftBody("other-room", new JsonObject()));
        chat.onJoin(new JoinLeftBody(ROOM, new JsonObject()));
        chat.onLeave(new JoinLeftBody(ROOM, new JsonObject()));
        // Only the error for ROOM is passed on, and it is recorded as "joinError" with no
        // argument.
        chat.onSubscriptionError("subscribe", "other-room", "denied");
        chat.onSubscriptionError("subscribe", ROOM, "denied");
        assertEquals(Arrays.asList("messageReceived:一次", "memberChange:1", "memberChange:-1", "joinError"), calls);
    }
}
