/*
 * Drives the private chat screens and one list widget under Robolectric, with a fresh test server
 * for every test. The first test goes from the main screen to another user's personal page, opens
 * the chat, and checks both the history and the request sent for a typed message. The second opens
 * the follow list and makes its reload fail by answering 500. It then triggers that reload with a
 * FollowEvent on the default EventBus. The third builds a LoadMoreRecyclerView by hand and checks
 * a row announced through its adapter. The row helper climbs from a text view to its list row so a
 * whole message row can be inspected.
 */
package com.m4399.renvania.controllers.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.FollowUserAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.view.LoadMoreRecyclerView;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** A private chat opened from another user's page, with the history and a sent message. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    /**
     * Started in setUp and stopped in tearDown, so answers replaced with handle in one test are
     * gone by the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChatFromAUsersPageShowsTheHistoryAndSends() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        // Logs in on the same server before the personal page is opened; the chat entry is tapped
        // only after both steps.
        AppScreens.logIn(server, main.get());
        // The link names uid 10002, and the send request is later expected to carry that same uid.
        // This ties the chat to the page it came from.
        AppScreens.openLink(server, main, "exampleapp://personal?uid=10002");
        PersonalActivity page = AppScreens.startNext(main.get(), PersonalActivity.class, server).get();
        AppScreens.tap(page.findViewById(R.id.ll_chat));

        ChatActivity chat = AppScreens.startNext(page, ChatActivity.class, server).get();
        // The history has to be on screen before anything is typed; "你好" is one of its messages
        // and is looked up again just below.
        assertTrue(AppScreens.texts(chat.getWindow().getDecorView()).contains("你好"));
        // the other user's message stands on the other side: its row has no send state
        assertNull(row(AppScreens.withText(chat.getWindow().getDecorView(), "你好")).findViewById(R.id.iv_fail));
        ((EditText) chat.findViewById(R.id.et_message)).setText("周末一起开黑");
        // The typed text is put straight into the field, so tapping send is the only user step
        // that starts the request.
        AppScreens.tap(chat.findViewById(R.id.tv_send));
        // The request is read only after settling, so the send must have reached the server by
        // then.
        AppScreens.settle(server, 5000);

        StandInServer.Request send = server.lastRequest("msg-send.html");
        assertEquals("10002", send.param("uid"));
        assertEquals("周末一起开黑", send.param("content"));
        // the history and the sent message are on screen at once
        List<String> texts = AppScreens.texts(chat.getWindow().getDecorView());
        // texts.toString() is the failure message, so a miss prints everything that was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("你好", "周末一起开黑")));
        // In contrast to the other user's row, the sent message's row does carry the iv_fail view;
        // this marks it as this user's own message.
        assertNotNull(row(AppScreens.withText(chat.getWindow().getDecorView(), "周末一起开黑")).findViewById(R.id.iv_fail));
    }

    /** The follow list that opens a chat keeps showing its rows when reloading them after a follow fails. */
    @Test
    public void theFollowListKeepsItsRowsWhenAReloadFails() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        ChatFollowListActivity.enterActivity(main.get());
        // The controller is kept, not just the activity, so the list can be taken through pause,
        // stop and destroy at the end.
        ActivityController<ChatFollowListActivity> list = AppScreens.startNext(main.get(), ChatFollowListActivity.class, server);
        // Replaced only after the list has opened, so the first load still fills the rows and only
        // later reloads get a 500 with an empty body.
        server.handle("api.example/app/android/v3.9/follow-list.html",
                exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        // Posting this event on the default bus is what makes the list reload; its arguments are
        // passed as they stand.
        EventBus.getDefault().post(new FollowEvent("2001", false));
        AppScreens.settle(server, 3000);
        // After settling, a further second is let pass, so rows cleared late by the failed reload
        // would show up in the check.
        AppScreens.pass(1000);

        List<String> texts = AppScreens.texts(list.get().getWindow().getDecorView());
        // Both names come from the first load and must still be there after the failed reload.
        assertTrue(texts.toString(), texts.contains("小明") && texts.contains("主播一号"));
        list.pause().stop().destroy();
    }

    /** A load-more list shows rows that its caller adds and announces on its own adapter. */
    @Test
    public void aLoadMoreListShowsRowsAnnouncedOnItsOwnAdapter() {
        // A bare Activity is the host, so neither the app's screens nor the server take part.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(host.get());
        list.setLayoutManager(new LinearLayoutManager(host.get()));
        FollowUserAdapter adapter = new FollowUserAdapter(host.get());
        list.setAdapter(adapter);
        // The list becomes the content view only after its layout manager and adapter are set, so
        // it can lay out on the first pass.
        host.get().setContentView(list);
        AppScreens.pass(100);

        User user = new User();
        user.setUserNick("小红");
        adapter.setUsers(new ArrayList<>(Arrays.asList(user)));
        // The insert is announced on the adapter itself, not through the list, after setUsers has
        // replaced the data with one user.
        adapter.notifyItemInserted(0);
        AppScreens.pass(100);
        // texts is called on the list, not the window, so only its rows count.
        assertTrue(AppScreens.texts(list).toString(), AppScreens.texts(list).contains("小红"));
        host.pause().stop().destroy();
    }

    /** The message list's row that holds {@code view}. */
    private static View row(View view) {
        // The view must lie inside a RecyclerView. The loop stops when the current view's parent
        // is the RecyclerView, so the value returned is the item view of the whole row. For
        // example, a text view inside a bubble inside the row climbs twice and returns the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
