/*
 * Sets up in-app feedback. It syncs the default conversation and posts a notification when
 * developer replies arrive, then enables feedback and message push. After that it adds device,
 * app, network and stored-uid details to the feedback user info and uploads them on a background
 * thread. The uid comes from the same "user" preferences file that UserInfoUtil.saveUser fills.
 */
package com.m4399.renvania.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.manager.network.NetworkReachabilityManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengSuggestUtil {

	public static void initUmengSuggest(final Context context) {

		final FeedbackAgent fb = new FeedbackAgent(context);

		SyncListener mySyncListener = new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replylist) {
				// Only a non-empty batch of replies raises a notification, and one generic notice
				// is shown however many replies arrived.
				if (replylist != null && replylist.size() >= 1) {

					String title = "通知：";
					String content = "你的意见反馈有新的回复噢~";

					NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(  
						    Context.NOTIFICATION_SERVICE);
					Notification noti = new Notification();
					noti.icon = R.drawable.ic_logo2016;
					noti.tickerText = content;
					noti.defaults = Notification.DEFAULT_SOUND;
					noti.flags = Notification.FLAG_AUTO_CANCEL;

					Intent intents = new Intent(context, SuggestActivity.class); //添加转发那部分的intent
					// NEW_TASK lets the activity start from whatever context was passed in, and
					// CLEAR_TOP reuses an existing SuggestActivity on the stack instead of piling
					// up copies.
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);				
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
                            intents, PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.setLatestEventInfo(context, title, content, contentIntent);
			        // The fixed id 0 means a later reply notice replaces the earlier one rather
			        // than stacking, and auto-cancel removes it once tapped.
			        mNotifyManager.notify(0, noti);
				}
			}
		};

		Conversation conversation = fb.getDefaultConversation();

		conversation.sync(mySyncListener);

		fb.openAudioFeedback(); // 开启语音反馈功能
		fb.openFeedbackPush(); // 开启通知栏提示
		PushAgent.getInstance(context).setDebugMode(true);


		PushAgent.getInstance(context).enable();
		PushAgent.getInstance(context).onAppStart();

		FeedbackPush.getInstance(context).init(false);		
		
		NetworkState networkState = NetworkReachabilityManager.getCurrentNetwork();
		// The "NONE" default keeps a label even when the network state is null or is an enum value
		// not listed in the switch.
		String netWorkStateStr="NONE";
		if(networkState !=null){
			switch (networkState) {
			case NONE:
				netWorkStateStr="NONE";
				break;
			case WIFI:
				netWorkStateStr="WIFI";
				break;
			case MOBILE:
				netWorkStateStr="MOBILE";
				break;
			default:
				break;
			}
		};
		
        UserInfo info = fb.getUserInfo();
        // The stored info or contact map may be absent, so fresh ones are created. Existing
        // contact entries survive, and only the keys written below are overwritten.
        if (info == null) {
           info = new UserInfo();
        }
        Map<String,String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String,String>();
        }
        contact.put("版本",SystemInfoUtil.getVersion());
        contact.put("Android版本",SystemInfoUtil.getPlatform());
        contact.put("手机机型",SystemInfoUtil.getModel());
        contact.put("设备唯一标示符", SystemInfoUtil.getDeviceIdentifier());
        contact.put("版本号", "" + SystemInfoUtil.getVersionCode());
        contact.put("网络环境", netWorkStateStr);
        contact.put("渠道号", SystemInfoUtil.getAppMetaData(context, "UMENG_CHANNEL"));
        String uid = context.getSharedPreferences("user",Context.MODE_PRIVATE).getString("uid","");
        // The uid entry is added only when the preferences actually hold a uid.
        if(uid!=""){
        	contact.put("用户uid", uid);
        }
        info.setContact(contact);
        fb.setUserInfo(info);
        // The assembled info is uploaded on a separate thread so initUmengSuggest returns without
        // waiting for it.
        new Thread(new Runnable() {                
            @Override
            public void run() {
            	fb.updateUserInfo();
            }
        }).start();
	}
}
