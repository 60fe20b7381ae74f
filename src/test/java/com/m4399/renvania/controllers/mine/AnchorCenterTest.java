/*
 * Opens the anchor centre of a logged-in user from the Mine tab and checks what it shows against
 * the server's answers. These cover the room header, the room managers list, the data centre's
 * daily rows, the video tab with its detail page and data-type menu, and the error text shown when
 * the anchor request fails. start() starts the server, brings up MainActivity and logs in. stop()
 * tears the activity down before stopping the server. Every test reaches AnchorCenterActivity
 * through openAnchorCentre.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.datacenter.DataCenterActivity;
import com.m4399.renvania.controllers.datacenter.VideoDataDetailActivity;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/**
 * A logged-in anchor opens the anchor centre from the Mine tab: the room, its live data and
 * notice, and from its functions the room managers and the data centre.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorCenterTest {
    private StandInServer server;
    /**
     * Kept so that stop() can drive the main activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> started;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        server = StandInServer.startForTests();
        started = AppScreens.startToMain(server, false);
        main = started.get();
        AppScreens.logIn(server, main);
    }

    @After
    public void stop() {
        started.pause().stop().destroy();
        server.stop();
    }

    /**
     * Taps the Mine tab first so its anchor entry is on screen, then taps that entry; startNext
     * returns the AnchorCenterActivity the tap started. A test that changes server answers must do
     * so before calling this.
     */
    private AnchorCenterActivity openAnchorCentre() {
        AppScreens.tap(main.findViewById(R.id.btn_mine));
        AppScreens.tap(main.findViewById(R.id.rl_mine_anchor));
        return AppScreens.startNext(main, AnchorCenterActivity.class, server).get();
    }

    @Test
    public void theAnchorCentreShowsTheRoomAndItsManagers() {
        AnchorCenterActivity centre = openAnchorCentre();
        // The strings shown across the whole window are gathered, and the full list is the
        // assertion message, so a failure shows what was on screen.
        List<String> texts = AppScreens.texts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("玩家一号", "房间号 2001", "粉丝 5",
                "每晚八点开播", "120", "860", "主播中心")));

        // The loop finds the function tile whose texts include the room manager label. If several
        // tiles match, the last one wins; if none matches, managers stays null.
        RecyclerView functions = centre.findViewById(R.id.rv_fuction);
        View managers = null;
        for (int i = 0; i < functions.getChildCount(); i++) {
            if (AppScreens.texts(functions.getChildAt(i)).contains("房管设置")) {
                managers = functions.getChildAt(i);
            }
        }
        AppScreens.tap(managers);
        AnchorManagerActivity list = AppScreens.startNext(centre, AnchorManagerActivity.class, server).get();
        // 100 ms pass so the manager list can fill in before its texts are read.
        AppScreens.pass(100);
        List<String> rows = AppScreens.texts(list.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains("房管小李") && rows.contains("已添加房管1人") && rows.contains("房管设置"));
        // adding and removing a manager are controls that say what they do
        assertTrue(rows.toString(), rows.contains("添加") && rows.contains("取消房管"));
    }

    @Test
    public void theDataCentreShowsTheLiveDataRows() {
        // The totals cover both days: play_nums 700 = 300 + 400 and live_second 9000 = 3600 +
        // 5400. Each value is checked below as text on screen.
        server.answer("api.example/app/android/v3.9/dC.html", "{\"code\":100,\"message\":\"\",\"result\":{"
                + "\"total\":{\"date\":\"05-01至05-02\",\"gift\":\"30\",\"follow\":\"5\",\"play_nums\":\"700\",\"live_second\":\"9000\"},\"detail\":["
                + "{\"date\":\"2024-05-01\",\"gift\":\"10\",\"follow\":\"2\",\"play_nums\":\"300\",\"live_second\":\"3600\"},"
                + "{\"date\":\"2024-05-02\",\"gift\":\"20\",\"follow\":\"3\",\"play_nums\":\"400\",\"live_second\":\"5400\"}]}}");
        AnchorCenterActivity centre = openAnchorCentre();
        AppScreens.tap(centre.findViewById(R.id.view_live_info_click));
        DataCenterActivity data = AppScreens.startNext(centre, DataCenterActivity.class, server).get();
        // 500 ms pass so the rows can be bound before the window's texts are read.
        AppScreens.pass(500);
        // the total and a row a day, each on screen
        List<String> texts = AppScreens.texts(data.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("05-01至05-02", "9000", "700",
                "2024-05-01", "3600", "300", "2024-05-02", "5400", "400")));
    }

    @Test
    public void theDataCentresVideoTabListsTheVideosWhoseChartShowsEachCount() {
        AnchorCenterActivity centre = openAnchorCentre();
        AppScreens.tap(centre.findViewById(R.id.view_live_info_click));
        DataCenterActivity data = AppScreens.startNext(centre, DataCenterActivity.class, server).get();
        View screen = data.getWindow().getDecorView();
        AppScreens.tapText(screen, "视频");
        // the page scrolls in as frames are drawn, which Robolectric doesn't do: one frame, once its time has passed
        AppScreens.pass(1000);
        AppScreens.shown(screen, R.id.vp_data_center).computeScroll();
        AppScreens.settle(server, 3000);
        // the period's counts with their names, and the videos
        List<String> texts = AppScreens.texts(screen);
        // This test registers no answer, so the period's counts and the video row come from the
        // server's default answers.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("300", "观看量", "12", "啪豆", "五杀集锦", "观看")));

        AppScreens.tap(AppScreens.shown(screen, R.id.bg_view));
        // Tapping the row's background view opens the video's detail. Settling and then letting
        // 1000 ms pass comes before its title, a count and a label are read.
        VideoDataDetailActivity detail = AppScreens.startNext(data, VideoDataDetailActivity.class, server).get();
        AppScreens.settle(server, 3000);
        AppScreens.pass(1000);
        View page = detail.getWindow().getDecorView();
        assertTrue(AppScreens.texts(page).toString(), AppScreens.texts(page).containsAll(java.util.Arrays.asList("五杀集锦", "800", "收藏")));
        // the chart's data type is chosen from a menu that names each type
        AppScreens.tap(AppScreens.shown(page, R.id.tv_current_data_type));
        // The data-type menu is a PopupWindow, read from the application's shadow as the latest
        // one shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppScreens.tapText(menu.getContentView(), "拍豆");
        // Choosing an entry sets the data-type label to that name followed by a full-width colon.
        assertEquals("拍豆：", ((TextView) AppScreens.shown(page, R.id.tv_data_type)).getText().toString());
    }

    @Test
    public void aFailedLoadOffersToTryAgain() {
        // A 500 with an empty body for user-anchor makes the centre's load fail, so the error text
        // must show and the room number must not.
        server.handle("api.example/app/android/v3.9/user-anchor.html",
                exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        AnchorCenterActivity centre = openAnchorCentre();
        List<String> texts = AppScreens.texts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("网络错误，请检查网络") && !texts.contains("房间号 2001"));
    }
}
