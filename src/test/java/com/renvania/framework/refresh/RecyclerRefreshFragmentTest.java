/*
 * Runs RecyclerRefreshFragment inside a BaseActivity host and checks what its adapter shows after
 * a refresh. HostActivity puts a NamesFragment into the content container. NamesFragment's
 * lazyLoad calls onRefresh, and its handleRefresh fills NameAdapter from the page field and calls
 * finishSuccess, or calls finishFailure when page is null. Tests change page, and the network
 * shadow, before calling onRefresh again, then read the adapter's item count and the statuses of
 * its empty and load-more rows.
 */
package com.renvania.framework.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvania.framework.R;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.refresh.empty.EmptyStatus;
import com.renvania.framework.refresh.loadmore.LoadMoreStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerRefreshFragmentTest {

    /**
     * start() looks the fragment up by R.id.fl_container, the container that setContentFragment
     * fills for this host.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void initView(Bundle savedInstanceState) {
            setContentFragment(new NamesFragment());
        }
    }

    /** Loads its page on the first refresh, which the lazy load starts. */
    public static class NamesFragment extends RecyclerRefreshFragment {
        /**
         * One adapter for the fragment's whole life; getAdapter returns this same instance, which
         * the first test compares with the list's adapter.
         */
        final NameAdapter names = new NameAdapter();
        /**
         * What the next refresh loads: null makes handleRefresh call finishFailure, and an empty
         * list succeeds with no items.
         */
        List<String> page = Arrays.asList("a", "b", "c");

        @Override
        protected Mode getMode() {
            // With BOTH, the list carries a load-more row, which is why three names give an item
            // count of four.
            return Mode.BOTH;
        }

        @NonNull
        @Override
        protected BaseRefreshAdapter getAdapter() {
            return names;
        }

        @Override
        protected void lazyLoad() {
            // Starting the first refresh from lazyLoad is what fills the list without the test
            // calling onRefresh itself.
            onRefresh();
        }

        @Override
        protected void handleRefresh() {
            super.handleRefresh();
            if (page == null) {
                // Reported while the device is offline, this failure is what sets the empty row to
                // NO_NETWORK in the offline test.
                finishFailure();
            } else {
                names.replaceAll(page);
                finishSuccess();
            }
        }
    }

    static class NameAdapter extends BaseRefreshAdapter<String, NameHolder> {
        @Override
        protected NameHolder createItemViewHolder(View itemView, int viewType) {
            // The holder takes its context from the inflated item view.
            return new NameHolder(itemView.getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(NameHolder holder, String item, int position) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            // The platform's one-line list item has a TextView as its root, which is why the bind
            // method and the first test cast itemView to TextView.
            return android.R.layout.simple_list_item_1;
        }
    }

    static class NameHolder extends RefreshViewHolder {
        NameHolder(Context context, View itemView) {
            super(context, itemView);
        }

        /**
         * The one-TextView layout has nothing to look up, so this hook is empty.
         */
        @Override
        protected void initView() {
        }
    }

    /**
     * Builds and resumes the host, then idles the main looper so anything posted during setup has
     * run before the fragment is looked up and returned.
     */
    private NamesFragment start() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (NamesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void theFirstLoadFillsTheListAndEndsLoadingMore() {
        NamesFragment fragment = start();
        RecyclerView list = fragment.recyclerView;
        assertSame(fragment.names, list.getAdapter());
        // A fixed 480 by 800 measure and layout pass makes the RecyclerView create and bind its
        // rows; without it, findViewHolderForAdapterPosition would find no holder at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Three names and the load-more row.
        assertEquals(4, fragment.names.getItemCount());
        assertEquals("a", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // With names in the list, the empty row keeps its DEFAULT status.
        assertEquals(EmptyStatus.DEFAULT, fragment.names.getEmptyViewHolder().getStatus());
        // The fragment ends loading more after each page (its parent check says hidden); shown
        // while the list is at its top, the ended row goes back to its empty default.
        assertEquals(LoadMoreStatus.DEFAULT, fragment.names.getLoadMoreViewHolder().getStatus());
    }

    @Test
    public void aRefreshThatFailsOfflineShowsTheNetworkTip() {
        NamesFragment fragment = start();
        // Clearing first leaves the empty row as the only item, which the count of 1 checks.
        fragment.names.clear();
        ConnectivityManager connectivity = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline before the refresh makes the failed refresh show the no-network state
        // instead of the plain empty one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.page = null;

        fragment.onRefresh();

        assertEquals(EmptyStatus.NO_NETWORK, fragment.names.getEmptyViewHolder().getStatus());
        assertEquals(1, fragment.names.getItemCount());
    }

    @Test
    public void anEmptyPageShowsItsNoteInTheLayoutsColour() {
        NamesFragment fragment = start();
        // An empty page is a success with no items, so the empty row stays DEFAULT rather than
        // NO_NETWORK.
        fragment.page = Arrays.<String>asList();

        fragment.onRefresh();

        assertEquals(EmptyStatus.DEFAULT, fragment.names.getEmptyViewHolder().getStatus());
        TextView note = (TextView) fragment.names.getEmptyViewHolder().itemView.findViewById(R.id.tv_empty_note);
        // The note's colour is compared with the resource value itself, not with a hard-coded
        // number.
        assertEquals(fragment.getResources().getColor(R.color.renvania_framework_text_secondary_color),
                note.getCurrentTextColor());
    }
}
