/*
 * Shows a chat conversation in a RecyclerView, using each message's status as its view type to
 * pick a holder and layout: the send-side statuses 0, 3, 5, 7 and 9 get the own avatar URL in the
 * message extra, and the receive-side statuses 1, 4, 6, 8 and 10 get the peer's. Status 11 rows
 * are tips. Each bind records the holder under the message timestamp, so that refreshMessage can
 * later redraw the send status of a row already on screen. A time header goes above the first
 * message and above any message that comes at least three minutes after the one before it. The add
 * methods notify the whole list and scroll to the end or, for prepended history, keep the view
 * near the old rows.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import android.support.v4.util.LongSparseArray;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.chat.ChatGuildInviteHolder;
import com.m4399.renvania.controllers.chat.ChatMediaShareHolder;
import com.m4399.renvania.controllers.chat.ChatMessageItemViewHolder;
import com.m4399.renvania.controllers.chat.ChatMessageViewHolder;
import com.m4399.renvania.controllers.chat.ChatSendStatusHolder;
import com.m4399.renvania.controllers.chat.ChatTipHolder;
import com.m4399.renvania.storage.database.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> {

    /**
     * 180000 ms is three minutes, the smallest gap between neighbouring messages that gets a new
     * time header.
     */
    private static final int TIME_GAP_MS = 180000;

    private Context context;
    private List<ChatMessage> messages;
    private String selfAvatarUrl;
    private String peerAvatarUrl;
    /**
     * Handed only to the status 0 send holder, so it can report resend taps.
     */
    private ChatSendStatusHolder.OnResendListener messageListener;
    // view holders keyed by message timestamp
    private LongSparseArray<ChatMessageViewHolder> viewHolders;
    /**
     * Used for scrolling and for reading visible positions; the casts below need a
     * LinearLayoutManager.
     */
    private RecyclerView recyclerView;

    public ChatMessageAdapter(Context context, String selfAvatarUrl, String peerAvatarUrl, RecyclerView recyclerView, ChatSendStatusHolder.OnResendListener messageListener) {
        this.context = context;
        this.selfAvatarUrl = selfAvatarUrl;
        this.peerAvatarUrl = peerAvatarUrl;
        messages = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.messageListener = messageListener;

        viewHolders = new LongSparseArray<>();
    }

    /**
     * Only send states 3 to 6 trigger this, and only when the last row is visible, so a reader
     * looking at older messages is not pulled down.
     */
    private void scrollToLatestIfNeeded(int sendStatus) {
        if (sendStatus == 3 || sendStatus == 4 ||
                sendStatus == 5 || sendStatus == 6) {
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layout.findLastVisibleItemPosition();

            // Example: with 20 items, a last visible position of 19 gives 19 + 1 == 20, so the
            // list counts as being at the bottom.
            if (position + 1 == getItemCount()) {
                recyclerView.scrollTo(0, Integer.MAX_VALUE);
                // After 250 ms the list is nudged a further 100 px, giving time for the updated
                // row to be laid out first.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, 100);
                    }
                }, 250l);
            }
        }
    }

    /**
     * Example: a previous message at 1,000,000 ms and a new one at 1,180,000 ms differ by 180000,
     * which reaches TIME_GAP_MS, so a header is shown. Position 0 has no previous message and
     * always gets one.
     */
    private boolean shouldShowTimeHeader(int newPosition) {
        ChatMessage newMessage = messages.get(newPosition);
        ChatMessage prevMessage = newPosition - 1 >= 0 ? messages.get(newPosition - 1) : null;
        return prevMessage == null || newMessage.getTimestamp() - prevMessage.getTimestamp() >= TIME_GAP_MS;
    }

    /**
     * Walks back from the newest message and skips status 11 tip rows. Returns null when the list
     * is empty or holds only tips.
     */
    public ChatMessage getLastNonTipMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage message = getItem(i);
            if (message != null && message.getStatus() != 11) {
                return message;
            }
        }
        return null;
    }

    /**
     * Removes the first element equal to the given message and redraws the whole list.
     */
    public void removeMessage(ChatMessage message){
        if(messages != null){
            messages.remove(message);
            notifyDataSetChanged();
        }
    }

    /**
     * No notification is sent and the holder map is kept, so the RecyclerView does not redraw
     * until a later change notifies it.
     */
    public void clear() {
        messages.clear();
    }

    /**
     * Holders are recycled, so the one stored under this timestamp may now show another message.
     * The two checks below make sure it is a send-status holder that is still bound to a message
     * with the same timestamp.
     */
    public void refreshMessage(ChatMessage message) {
        ChatMessageViewHolder viewHolder = viewHolders.get(message.getTimestamp());
        if (!(viewHolder instanceof ChatSendStatusHolder)) {
            return;
        }
        // getAdapterPosition may return -1 for a holder that is no longer bound, and getItem then
        // returns null, which ends the update.
        ChatMessage bound = getItem(viewHolder.getAdapterPosition());
        if (bound == null || bound.getTimestamp() - message.getTimestamp() != 0) {
            return;
        }
        ((ChatSendStatusHolder) viewHolder).showSendStatus(message);
        scrollToLatestIfNeeded(message.getSendState());
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public ChatMessage getItem(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The status doubles as the view type, and onCreateViewHolder switches on the same values.
        return messages.get(position).getStatus();
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, final int position) {
        ChatMessage message = messages.get(position);
        switch (getItemViewType(position)) {
            case 0:
            case 3:
            case 5:
            case 7:
            case 9:
                // The avatar URL is written into the message's extra field, where the holder reads
                // it during bindMessage.
                message.setExtra(selfAvatarUrl);
                break;
            case 1:
            case 4:
            case 6:
            case 8:
            case 10:
                message.setExtra(peerAvatarUrl);
                break;
            default:
                break;
        }
        holder.bindMessage(message);

        holder.updateDate(shouldShowTimeHeader(position), message.getTimestamp());
        // Keyed by timestamp, so two messages with the same timestamp share one entry and the
        // later bind overwrites the earlier.
        viewHolders.put(message.getTimestamp(), holder);
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each status to a holder class and layout. Media statuses share ChatMediaShareHolder
        // and the invite statuses share ChatGuildInviteHolder, with send and receive layouts.
        switch (viewType) {
            case 0:
                return new ChatSendStatusHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_send, parent, false))
                        .setResendListener(messageListener);

            case 5:
            case 7:
            case 9:
                return new ChatMediaShareHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_send_media, parent, false));

            case 6:
            case 8:
            case 10:
                return new ChatMediaShareHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_receive_media, parent, false));

            case 1:
                return new ChatMessageItemViewHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_receive, parent, false));

            case 4:
                return new ChatGuildInviteHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_receive_invite, parent, false));

            case 3:
                return new ChatGuildInviteHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_message_send_invite, parent, false));

            case 11:
                return new ChatTipHolder(context, LayoutInflater.from(context)
                        .inflate(R.layout.m4399_view_chat_tip, parent, false));

            default:
                return null;
        }
    }

    /**
     * Collects messages after the given one whose send state is 2. If the message is not in the
     * list, indexOf gives -1 and the scan starts at index 0, covering the whole list.
     */
    public List<ChatMessage> getMessagesAfter(ChatMessage message) {
        List<ChatMessage> sendingMessages = new ArrayList<>();
        for (int i = messages.indexOf(message) + 1; i < messages.size(); ++i) {
            ChatMessage m = messages.get(i);
            if (m.getSendState() == 2) {
                sendingMessages.add(m);
            }
        }
        return sendingMessages;
    }

    public void addMessage(ChatMessage message) {
        addMessageAndScroll(message, true);
    }

    /**
     * With force false, the list scrolls only if its last row was visible before the add. Example:
     * 10 items and a last visible position of 9 sets force to true.
     */
    public void addMessageAndScroll(ChatMessage message, boolean force) {
        if (!force) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Read before the message is added, so it compares against the old item count.
            force = layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
        }
        if (messages != null) {
            messages.add(message);
            notifyDataSetChanged();
        }
        if (force) {
            recyclerView.scrollTo(0, Integer.MAX_VALUE);
            // Jumps to the new last position so the added message is on screen.
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    public void addMessages(List<ChatMessage> newMessages, boolean header) {
        // Null or empty input leaves the list and scroll position untouched.
        if (newMessages == null || newMessages.isEmpty()) return;

        if (header) {
            // Older history goes at the front, so every row already shown moves down by
            // newMessages.size().
            messages.addAll(0, newMessages);
            notifyDataSetChanged();

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: rows 0 to 7 visible gives 7; with 20 prepended messages the list scrolls to
            // 7 + 20 - 1 = 26, which lands among the rows that were in view before.
            int position = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
            recyclerView.scrollToPosition(position + newMessages.size() - 1);
        } else {
            // Newer messages go at the end, and the list jumps to the last one.
            messages.addAll(newMessages);
            notifyDataSetChanged();
            recyclerView.scrollTo(0, Integer.MAX_VALUE);
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }
}
