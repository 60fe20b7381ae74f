/*
 * Shows one page of the emoji picker as a seven-column grid over ChatFaceManager's face list.
 * Tapping a cell turns its face into a SpannableString sized to 20dp and passes it to the
 * EmojiInputListener, then logs an analytics event. The host attaches the listener with
 * setInputListener; without one, taps are only tracked. When the face list is null or empty,
 * neither the adapter nor the touch listener is installed.
 */
package com.m4399.renvania.controllers.chat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.ChatEmojiAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.GestureItemClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.manager.ChatFaceManager;

import java.util.HashMap;

/**
 * Emoji表情页
 */

public class EmojiPageFragment extends BaseFragment {
    private EmojiInputListener inputListener;
    private ChatEmojiAdapter emojiAdapter;
    private RecyclerView emojiRecyclerView;

    public static EmojiPageFragment newInstance() {
        return new EmojiPageFragment();
    }

    @Override
    protected void initViews() {
        emojiRecyclerView = (RecyclerView) getView().findViewById(R.id.rv);
        // Seven faces per row.
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));

        // Converted from dp to pixels once; it is final so the click listener below can capture
        // it.
        final int faceSize = DensityUtil.dpToPx(getContext(), 20.0F);
        if (ChatFaceManager.getInstance().getFaceList() != null) {
            if (ChatFaceManager.getInstance().getFaceList().size() != 0) {
                emojiAdapter = new ChatEmojiAdapter(getActivity(), ChatFaceManager.getInstance().getFaceList());
                emojiRecyclerView.setAdapter(emojiAdapter);

                // Item taps are detected from touch gestures on the list rather than from per-view
                // click listeners.
                emojiRecyclerView.addOnItemTouchListener(new GestureItemClickListener(getActivity()) {
                    @Override
                    protected void onItemClick(View view, int position, MotionEvent e) {
                        Face face = emojiAdapter.getItem(position);
                        // A null face is ignored entirely: nothing is inserted and nothing is
                        // tracked.
                        if (face != null) {
                            if (inputListener != null) {
                                SpannableString spannableString = ChatFaceManager.getInstance().getFaceSpannable(face,faceSize);
                                inputListener.insertSpannable(spannableString);
                            }
                            trackEmojiClick(face, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * May be called after initViews, because the click handler reads the field at tap time.
     */
    public void setInputListener(EmojiInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_emoji_page, container, false);
    }

    /**
     * Sends the face name, a "title->name" label and the position as text; for example, position 3
     * is sent as "3".
     */
    private void trackEmojiClick(Face face, int pos) {
        HashMap<String, String> map = new HashMap<>();
        map.put("表情类别", face.getName());
        map.put("名称", face.getTitle() + "->" + face.getName());
        map.put("位置", pos + "");
        AnalyticsUtil.trackEventWithParams("chat_expression_click", map);
    }

    /**
     * Implemented by the input box that receives the chosen face.
     */
    public interface EmojiInputListener {
        void insertSpannable(SpannableString spannableString);
    }

}
