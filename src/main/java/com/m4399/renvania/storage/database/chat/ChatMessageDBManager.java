/*
 * Message store for one conversation, kept in a database file named after the local user, where
 * each query matches messages sent either way between selfId and peerId. Construction first turns
 * messages that an earlier run left pending into failed ones, then loads the border messages: the
 * oldest and newest rows flagged as load-more start keys. loadHistory pages backward from the
 * newest message, bounded below by the left border. The border setters clear the flag on the
 * message they replace and save it.
 */
package com.m4399.renvania.storage.database.chat;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.db.greendao.gen.ChatMessageDao;
import com.m4399.renvania.db.greendao.gen.DaoMaster2;
import com.m4399.renvania.storage.database.DatabaseHelper;
import com.renvania.media.library.util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ChatMessageDBManager {

	private ChatMessageDao chatMessageDao;
	/**
	 * Oldest flagged message, or null when none is flagged; while it is set, loadHistory leaves
	 * out older rows.
	 */
	private ChatMessage leftBorder;
	/**
	 * Newest flagged message, and the same object as leftBorder when only one row is flagged.
	 */
	private ChatMessage rightBorder;

	private String selfId;
    private String peerId;

    private final static String TAG = "ChatMessageDBManager";

    public ChatMessageDBManager(String selfId, String peerId) {
    	// one database file per local user
        DatabaseOpenHelper helper = new DatabaseHelper(RenvaNiaApplication.getContext(),
                selfId + "_message.db");
        DaoMaster2 master = new DaoMaster2(helper.getWritableDb());
		chatMessageDao = (ChatMessageDao) master.newSession().getDao(ChatMessage.class);

        this.selfId = selfId;
        this.peerId = peerId;


        markPendingMessages();
		
		loadBorders();
	}

    /**
     * When a message is sending, but the application exits unexpectedly, when restart
     * this Manager, the message will be set as failed.
     */
	private void markPendingMessages(){
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();

        // greenDAO ANDs the status condition with the two-direction OR, so only this
        // conversation's pending rows are selected.
        List<ChatMessage> list = qb.whereOr(
                qb.and(ChatMessageDao.Properties.SenderId.eq(selfId), ChatMessageDao.Properties.ReceiverId.eq(peerId), new WhereCondition[0]),
                qb.and(ChatMessageDao.Properties.SenderId.eq(peerId), ChatMessageDao.Properties.ReceiverId.eq(selfId), new WhereCondition[0])
        ).where(
                ChatMessageDao.Properties.SendStatus.eq(ChatMessage.SEND_STATE_PENDING)
        ).build().list();

        // For example, two rows stuck at 0 after a crash become 2 and are written back in one
        // transaction; an empty result skips the write.
        if (list != null && ! list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSendState(ChatMessage.SEND_STATE_FAILED);
            }
            chatMessageDao.updateInTx(list);
        }
    }

    private void loadBorders() {
        // These are static switches, so SQL logging turns on for every query builder in the
        // process once any manager is built.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
		
		List<ChatMessage> list = qb.whereOr(
                qb.and(ChatMessageDao.Properties.SenderId.eq(selfId), ChatMessageDao.Properties.ReceiverId.eq(peerId), new WhereCondition[0]),
                qb.and(ChatMessageDao.Properties.SenderId.eq(peerId), ChatMessageDao.Properties.ReceiverId.eq(selfId), new WhereCondition[0])
            )
				.where(ChatMessageDao.Properties.IsLoadMoreStartKey.eq(true))
				.orderAsc(new Property[]{ChatMessageDao.Properties.Date}).build().list();
		
		// Only the first and last rows matter, so the branches for more than two rows and for
		// exactly two give the same result. With one row both borders are that row, and with none
		// both stay null.
		if (list.size() > 2) {
			leftBorder = list.get(0);
			rightBorder = list.get(list.size() - 1);
		} else if (list.size() == 2) {
			leftBorder = list.get(0);
			rightBorder = list.get(1);
		} else if (list.size() == 1) {
			leftBorder = list.get(0);
			rightBorder = list.get(0);
		}

        if (leftBorder != null && rightBorder != null) {
            LogUtil.i(TAG, "leftBorder:" + leftBorder.getUserId() + " rightBorder:" + rightBorder.getUserId());
        }
	}

    public void insertMessage(ChatMessage msg) {
        // insert returns the new row id, which is copied back so later updateMessage calls can
        // find the row.
        long rowId = chatMessageDao.insert(msg);
        msg.setRowId(rowId);
    }
	
	public ChatMessage getLeftBorder() {
		return leftBorder;
	}
	
	public ChatMessage getRightBorder() {
		return rightBorder;
	}

	public void setLeftBorder(ChatMessage left) {
		// The old left border loses its flag and is saved, unless it is also the right border,
		// which must keep the flag. The new left border is flagged in memory only, so the caller
		// has to save it. A null argument throws at markRead.
		if (leftBorder != null && leftBorder != rightBorder) {
			leftBorder.markRead(false);
			updateMessage(leftBorder);
		}
		this.leftBorder = left;
		leftBorder.markRead(true);
        LogUtil.i(TAG, "leftBorder:" + leftBorder.getUserId());
	}

	public void setRightBorder(ChatMessage right) {
		if (rightBorder == null) {
			rightBorder = right;
		} else {
            // Only a message at least as new replaces the border. With the border at 200, a
            // message at 250 replaces it; a message at 150 is ignored, and the current border is
            // flagged again.
            if (right.getTimestamp() >= rightBorder.getTimestamp()) {
                if (leftBorder != rightBorder) {
                    rightBorder.markRead(false);
                    updateMessage(rightBorder);
                }
                this.rightBorder = right;
            }
		}
		rightBorder.markRead(true);
        LogUtil.i(TAG, "rightBorder:" + rightBorder.getUserId());
	}
	
	public void insertMessages(List<ChatMessage> messages) {
		// Rows whose key already exists are replaced, and the whole list is written in one
		// transaction.
		chatMessageDao.insertOrReplaceInTx(messages);
	}
	
	public void clearMessages() {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();

        qb.whereOr(
                qb.and(ChatMessageDao.Properties.SenderId.eq(selfId), ChatMessageDao.Properties.ReceiverId.eq(peerId), new WhereCondition[0]),
                qb.and(ChatMessageDao.Properties.SenderId.eq(peerId), ChatMessageDao.Properties.ReceiverId.eq(selfId), new WhereCondition[0])
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        // The borders are reset so that the next loadHistory reads with no lower bound.
        leftBorder = null;
        rightBorder = null;
	}
	
	public void updateMessage(ChatMessage msg) {
		chatMessageDao.update(msg);
	}
	
	/**
	 * Returns up to 50 messages. offset counts back from the newest: offset 0 gives the latest 50,
	 * and offset 50 gives the 50 before them.
	 */
	public List<ChatMessage> loadHistory(int offset) {
        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();
        WhereCondition q1 = qb.and(ChatMessageDao.Properties.SenderId.eq(selfId), ChatMessageDao.Properties.ReceiverId.eq(peerId), new WhereCondition[0]);
        WhereCondition q2 = qb.and(ChatMessageDao.Properties.SenderId.eq(peerId), ChatMessageDao.Properties.ReceiverId.eq(selfId), new WhereCondition[0]);

		List<ChatMessage> list;
		if (leftBorder != null) {
			list = qb.whereOr(q1, q2)
                    .where(ChatMessageDao.Properties.Date.ge(leftBorder.getTimestamp()))
                    .orderDesc(new Property[]{ChatMessageDao.Properties.Date})
                    .offset(offset)
					.limit(50)
					.build().list();
		} else {
			list = qb.whereOr(q1, q2)
                    .orderDesc(new Property[]{ChatMessageDao.Properties.Date})
                    .offset(offset)
                    .limit(50)
                    .build().list();
		}


		// Turns the descending page into ascending time order. Equal timestamps compare as 0, and
		// because Collections.sort is stable they keep the order the query returned.
		Collections.sort(list, new Comparator<ChatMessage>() {

			@Override
			public int compare(ChatMessage lhs, ChatMessage rhs) {
				long result = lhs.getTimestamp() - rhs.getTimestamp();
				if (result > 0) {
					return 1;
				} else if (result < 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		
		return list;
	}

    /**
     * Static, so a conversation can be removed without building a manager. It opens the same
     * per-user file, deletes both directions and closes its helper; borders held by any live
     * manager are not reset.
     */
    public static void deleteConversation(String selfId, String peerId) {
        DatabaseOpenHelper helper = new DatabaseHelper(RenvaNiaApplication.getContext(),
                selfId + "_message.db");
        DaoMaster2 master = new DaoMaster2(helper.getWritableDb());
        ChatMessageDao chatMessageDao = (ChatMessageDao) master.newSession().getDao(ChatMessage.class);

        QueryBuilder<ChatMessage> qb = chatMessageDao.queryBuilder();

        qb.whereOr(
                qb.and(ChatMessageDao.Properties.SenderId.eq(selfId), ChatMessageDao.Properties.ReceiverId.eq(peerId), new WhereCondition[0]),
                qb.and(ChatMessageDao.Properties.SenderId.eq(peerId), ChatMessageDao.Properties.ReceiverId.eq(selfId), new WhereCondition[0])
            ).buildDelete().executeDeleteWithoutDetachingEntities();
        helper.close();
    }
}
