/*
 * Turns a conversation response into ChatMessage objects, rebuilding the list on every parse. The
 * "user" object supplies both participants' uids, nicks and avatars. Each "data" row's status
 * comes from msg_type and from whether its sender equals from_uid. That status then picks which
 * participant fills cover, extra, picture and url, and which binder copies content_json fields.
 * Rows are prepended, and parsing never touches the unread flag.
 */
package com.m4399.renvania.dataprovider.message;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.storage.database.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListProvider extends NetworkDataProvider {

	public static final int DIRECTION_OUTGOING = 0;
	public static final int DIRECTION_INCOMING = 1;

	private String fromUid;

	private String toUid;

	private String fromNick;

	private String toNick;

	private String fromAvatar;

	private String toAvatar;

	private String notice;

	private boolean unread = false;

	private List<ChatMessage> messages = new ArrayList<ChatMessage>();

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		// Cleared before the user block is read, so a parse that throws later leaves an empty or
		// partial list rather than the previous one.
		messages.clear();

		// parse user
		JSONObject userObj = result.getJSONObject("user");
		fromUid = userObj.getString("from_uid");
		toUid = userObj.getString("to_uid");
		fromNick = userObj.getString("from_nick");
		toNick = userObj.getString("to_nick");
		fromAvatar = userObj.getString("from_avatar");
		toAvatar = userObj.getString("to_avatar");

		// parse notice
		notice = result.optString("notice");

		// parse data
		JSONArray data = result.getJSONArray("data");
		JSONObject object;
		ChatMessage message;
		for (int i = 0; i < data.length(); i++) {
			object = data.getJSONObject(i);

			message = new ChatMessage();
			message.setUserId(object.getLong("id"));
			// The row's sender uid is stored through setAvatar, and getAvatar is then compared
			// with fromUid to choose the status.
			message.setAvatar(object.getString("from_uid"));
			// A to_uid of "0" is replaced by the conversation's from_uid, so name holds a uid in
			// both branches.
			if ("0".equals(object.getString("to_uid"))) {
				message.setName(fromUid);
			} else {
				message.setName(object.getString("to_uid"));
			}
			message.setSendState(1);
			message.setContent(object.getString("content"));
			// create_time is in seconds and the timestamp is in milliseconds, so 12 becomes 12000.
			message.setTimestamp(object.getLong("create_time") * 1000);

			// 根据msg_type和发送者是否为from_uid设置状态
			switch (object.getInt("msg_type")) {
			// msg_type 1, 5, 6, 7 and 8 map to the status pairs 0/1, 3/4, 5/6, 7/8 and 9/10. The
			// first status of a pair is taken when the sender is fromUid, so msg_type 6 from
			// another uid gives 6. Any other msg_type leaves the status untouched.
			case 1:
				message.setStatus(fromUid.equals(message.getAvatar()) ? 0 : 1);
				break;
			case 5:
				message.setStatus(fromUid.equals(message.getAvatar()) ? 3 : 4);
				break;
			case 6:
				message.setStatus(fromUid.equals(message.getAvatar()) ? 5 : 6);
				break;
			case 7:
				message.setStatus(fromUid.equals(message.getAvatar()) ? 7 : 8);
				break;
			case 8:
				message.setStatus(fromUid.equals(message.getAvatar()) ? 9 : 10);
				break;
			default:
				break;
			}

			// The first status of each pair puts the from participant's nick and avatar in cover
			// and extra, and the to participant's in picture and url; the second status swaps the
			// two sides.
			switch (message.getStatus()) {
			case 0:
			case 3:
			case 5:
			case 7:
			case 9:
				message.setCover(fromNick);
				message.setExtra(fromAvatar);
				message.setPicture(toNick);
				message.setUrl(toAvatar);
				break;
			case 1:
			case 4:
			case 6:
			case 8:
			case 10:
				message.setCover(toNick);
				message.setExtra(toAvatar);
				message.setPicture(fromNick);
				message.setUrl(fromAvatar);
				break;
			default:
				break;
			}

			// Statuses 0 and 1 bind no extra content. Every other handled status needs a
			// content_json object, and getJSONObject throws when it is missing.
			switch (message.getStatus()) {
			case 3:
			case 4:
				bindArticleFields(object.getJSONObject("content_json"), message);
				break;
			case 5:
			case 6:
				bindVideoFields(object.getJSONObject("content_json"), message);
				break;
			case 7:
			case 8:
				bindPushFields(object.getJSONObject("content_json"), message);
				break;
			case 9:
			case 10:
				bindShareFields(object.getJSONObject("content_json"), message);
				break;
			default:
				break;
			}

			// Prepending reverses the rows: response order A, B, C is stored as C, B, A.
			messages.add(0, message);
		}
	}

	private void bindArticleFields(JSONObject content, ChatMessage message) {
		message.setTitle(content.optString("title")); // 标题
		message.setExtraInfo(content.optString("name"));
		message.setPayload(content.optString("desc")); // 描述
		message.setLinkUrl(content.optString("img"));
		message.setBody(content.optString("group_id"));
	}

	private void bindVideoFields(JSONObject content, ChatMessage message) {
		message.setTitle(content.optString("title")); // 标题
		message.setLinkUrl(content.optString("video_logo")); // 封面地址
		message.setCount(content.optInt("video_id")); // 视频id
		message.setTag(content.optString("video_url")); // 视频地址
		message.setExtraData(content.optString("game_name")); // 游戏名称
		message.setReplyTo(content.optString("nick")); // 昵称
	}

	private void bindPushFields(JSONObject content, ChatMessage message) {
		message.setTitle(content.optString("title")); // 标题
		message.setLinkUrl(content.optString("logo")); // 缩略图
		message.setCount(content.optInt("push_id")); // pushId
		message.setReplyTo(content.optString("author"));
	}

	private void bindShareFields(JSONObject content, ChatMessage message) {
		message.setTitle(content.optString("title")); // 标题
		message.setLinkUrl(content.optString("litpic")); // 封面地址
		message.setReplyTo(content.optString("share_nick")); // 分享人的名字
		message.setCount(content.optInt("aid")); // 分享id
		message.setTag(content.optString("cli_url")); // 跳转链接
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return !messages.isEmpty();
	}

	public List<ChatMessage> getMessages() {
		return messages;
	}

	public String getNotice() {
		return notice;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
