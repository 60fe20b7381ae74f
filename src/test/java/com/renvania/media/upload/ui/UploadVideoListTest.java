/*
 * Checks UploadVideoFragment inside a host fragment, the way the app's upload page embeds it,
 * against UploadStandIn's list and delete endpoints. Host adds the list as a child fragment and
 * records each PageLoadEvent call and load error in tips, so a test can read the order of those
 * calls as a single string. The helpers row and title reach items by adapter position.
 */
package com.renvania.media.upload.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.renvania.media.upload.UploadStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.common.MainLooper;

/** The list the app's upload page embeds: audited and published videos in one list. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoListTest {
    private UploadStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new UploadStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void bothListsShowAndADeletedPublishedVideoLowersTheCount() throws Exception {
        Host host = Host.open();
        RecyclerView list = host.list.getView().findViewById(R.id.recycler_view);
        // titles and rows of the audited and the published list, then the footer
        MainLooper.until(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 4);
        assertEquals("审核中  (2)", title(list, 0));
        assertEquals("已发布  (2)", title(list, 3));
        assertEquals("[loadingStart, loadingEnd]", host.tips.toString());

        // The delete icons are made visible before the tap; position 4 is the first published
        // video.
        host.list.setDeleteBtnVisibility(View.VISIBLE);
        MainLooper.until(() -> list.findViewHolderForAdapterPosition(4) != null);
        row(list, 4).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Removing it drops the item count from 7 to 6, and the published title's count falls from
        // 2 to 1.
        MainLooper.until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("101", standIn.server.lastRequest("upload-removeVideo.html").param("videoId"));
        MainLooper.until(() -> "已发布  (1)".equals(title(list, 3)));
    }

    @Test
    public void aSignedOutAnswerGoesToTheHostsErrorListener() throws Exception {
        // A code-0 answer goes to the error listener with its code and message after loading ends,
        // and it is not reported as a network error.
        standIn.server.answer(UploadStandIn.API + "upload-list.html", "{\"code\":0,\"message\":\"请先登录\",\"result\":\"\"}");
        Host host = Host.open();
        MainLooper.until(() -> host.tips.contains("error 0 请先登录"));
        assertEquals("[loadingStart, loadingEnd, error 0 请先登录]", host.tips.toString());
    }

    @Test
    public void aListAnswerWithoutItsResultEndsTheLoadingAsANetworkError() throws Exception {
        // A code-100 answer with no result ends loading and reports a network error instead of
        // showing the lists.
        standIn.server.answer(UploadStandIn.API + "upload-list.html", "{\"code\":100,\"message\":\"\"}");
        Host host = Host.open();
        MainLooper.until(() -> host.tips.contains("networkError"));
        assertEquals("[loadingStart, loadingEnd, networkError]", host.tips.toString());
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title_text)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The app's upload page as it embeds the list; it notes what the list asks of it. */
    public static class Host extends Fragment implements UploadVideoFragment.PageLoadEvent {
        final List<String> tips = new ArrayList<>();
        final UploadVideoFragment list = new UploadVideoFragment();

        static Host open() {
            FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Host host = new Host();
            // commitNow runs the transaction at once, so onViewCreated has already added the list
            // by the time open returns.
            page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            return host;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(getContext());
            // The list is placed into this frame by its id, so the frame needs an id that is
            // unique in the view tree.
            frame.setId(View.generateViewId());
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The error listener is set before the list is committed, so an error from the list's
            // first load is recorded.
            list.setOnLoadErrorListener((errno, msg) -> tips.add("error " + errno + " " + msg));
            getChildFragmentManager().beginTransaction().replace(view.getId(), list).commitNow();
        }

        @Override public void onLoadingStart() { tips.add("loadingStart"); }
        @Override public void onLoadingEnd() { tips.add("loadingEnd"); }
        @Override public void onNetworkError() { tips.add("networkError"); }
        @Override public void onNetworkNormal() { tips.add("networkNormal"); }
    }
}
