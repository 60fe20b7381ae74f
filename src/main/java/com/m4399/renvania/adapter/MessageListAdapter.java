/*
 * Renders a list of MessageItem rows in two layouts, chosen by each item's adapterType. Types 1, 2
 * and -1 use a short text row, and type 0 uses a video card with a poster and a sender avatar. The
 * caller hands over the list through setMessageItems. getItemViewType reads the type from the
 * item, so getView can pick the layout, reuse the matching holder stored in a recycled view's tag,
 * and then bind text and click handlers. Each tap records an analytics event and then opens an
 * activity detail page, an update download, a user profile or the video player.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.MessageItem;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.view.CircleImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts as an empty list so the adapter can be attached before any data arrives.
     * setMessageItems swaps in the caller's list by reference and does not notify, so the caller
     * refreshes the list view itself.
     */
    private List<MessageItem> messageItems = new ArrayList<MessageItem>();
    private Context mContext;


    /**
     * Built once from the constructor's context and used only by the update-row click to report
     * that the installed build is already current.
     */
    private final ToastUtil toast;

    public MessageListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        toast = new ToastUtil(context);
    }

    @Override
    public int getCount() {
        // Guards against setMessageItems having been given null. getItem, getView and
        // getItemViewType index the list directly, and the list view only asks them for positions
        // below this count.
        return messageItems == null ? 0 : messageItems.size();
    }

    @Override
    public Object getItem(int i) {
        return messageItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, and stable ids are not used, so rows are identified by position
        // only.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type is read from the item here and drives all three switches below, so inflating,
        // holder lookup and binding branch on the same value.
        MessageItem messageItem = messageItems.get(i);
        int adapterType = getItemViewType(i);
        ViewHolderShortMessage holderShortMessage = null;
        ViewHolderVideoMessage viewHolderVideoMessage = null;
        // A null view means there is nothing to recycle. The layout for this type is inflated and
        // its child views are cached in a holder set as the view's tag, so later binds skip
        // findViewById.
        if(view == null){
            switch (adapterType) {
                case 1://活动
                case 2://更新
                case -1:
                    // Types 1, 2 and -1 share one short layout holding a time, the content text
                    // and a container that takes the click.
                    view = mInflater.inflate(R.layout.m4399_view_message_short_item,null);
                    holderShortMessage = new ViewHolderShortMessage();
                    holderShortMessage.tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
                    holderShortMessage.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    holderShortMessage.item = (RelativeLayout) view.findViewById(R.id.item);
                    view.setTag(holderShortMessage);
                    break;
                case 0://视频
                    // Type 0 inflates the video card layout and caches its ten child views in the
                    // video holder.
                    view = mInflater.inflate(R.layout.m4399_view_message_video_item,null);
                    viewHolderVideoMessage = new ViewHolderVideoMessage();
                    viewHolderVideoMessage.civ_user = (CircleImageView) view.findViewById(R.id.civ_user);
                    viewHolderVideoMessage.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
                    viewHolderVideoMessage.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                    viewHolderVideoMessage.tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
                    viewHolderVideoMessage.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    viewHolderVideoMessage.iv_ic = (ImageView) view.findViewById(R.id.iv_ic);
                    viewHolderVideoMessage.rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                    viewHolderVideoMessage.img_video = (RoundedImageView) view.findViewById(R.id.img_video);
                    viewHolderVideoMessage.tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
                    viewHolderVideoMessage.tv_gameName = (TextView) view.findViewById(R.id.tv_gameName);
                    view.setTag(viewHolderVideoMessage);
                    break;
                default:
                    break;
            }
        }else {
            // The list view recycles views per getItemViewType, so a recycled view carries the
            // holder class that matches this type and the cast is made without a check.
            switch (adapterType) {
                case 1://活动
                case 2://更新
                case -1:
                    holderShortMessage = (ViewHolderShortMessage) view.getTag();
                    break;
                case 0:
                    viewHolderVideoMessage = (ViewHolderVideoMessage) view.getTag();
                    break;
                default:
                    break;
            }
        }
        // Binding runs for fresh and recycled views alike, so text, listeners, visibility and
        // enabled state are all set again here to overwrite whatever the previous item left on the
        // reused view.
        switch (adapterType) {
            case 1://活动
            case 2://更新
            case -1:
                holderShortMessage.tv_createTime.setText(messageItem.createTime);
                holderShortMessage.tv_content.setText(messageItem.content);
                if(adapterType == 1){
                    // Type 1 opens the detail page for the message's attached Active, passing its
                    // id, address and title. The Active is captured as a final local so the
                    // listener can use it.
                    final Active active =  messageItem.mActive;
                    holderShortMessage.item.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("way", "活动");
                            MobclickAgent.onEvent(mContext, "hot_hotuser_user_click",map);
                            ActiveDetailPageActivity.enterActivity(mContext,active.getId(),active.getAddress(),active.getTitle());
                        }
                    });
                }else if(adapterType == 2){
                    // Type 2 reads the version info when tapped, not when bound. Both update and
                    // activity taps log the same event name with a different way value.
                    holderShortMessage.item.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("way", "更新");
                            MobclickAgent.onEvent(mContext, "hot_hotuser_user_click",map);
                            // An installed version code equal to or above the message's means the
                            // installed build is current. A lower value opens the download URL in
                            // whatever app handles ACTION_VIEW.
                            if (SystemInfoUtil.getVersionCode() >= messageItem.mNewVersionInfo.getVersionCode()) {
                                toast.show("您已是最新版本");
                            } else {
                                String url = messageItem.mNewVersionInfo.getDownloadUrl();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                mContext.startActivity(intent);
                            }

                        }
                    });
                }else {
                    // Type -1 rows are plain notices, so their container is made non-clickable.
                    holderShortMessage.item.setClickable(false);
                }
                break;
            case 0:
                final Video mVideo = messageItem.mVideo;
                viewHolderVideoMessage.tv_tip.setText(messageItem.tip);
                viewHolderVideoMessage.tv_createTime.setText(messageItem.createTime);
                viewHolderVideoMessage.tv_content.setText(messageItem.content);
                // An empty content string shows the iv_ic icon in its place, and any other text
                // hides it. For example, content "" gives VISIBLE.
                if(messageItem.content.equals("")){
                    viewHolderVideoMessage.iv_ic.setVisibility(View.VISIBLE);
                }else {
                    viewHolderVideoMessage.iv_ic.setVisibility(View.GONE);
                }
                // A uid of -1 marks a message with no real sender. The bundled default avatar and
                // a fixed name are shown, and the avatar is disabled so it cannot open a profile.
                // The else branch re-enables it because a recycled view may come from such a row.
                if (mVideo.getUid() == -1) {
                    viewHolderVideoMessage.civ_user.setImageResource(R.drawable.m4399_png_message_default_user);
                    viewHolderVideoMessage.civ_user.setEnabled(false);
                    viewHolderVideoMessage.tv_userName.setText("小游");
                } else {
                    ImageUtil.displayImage(mVideo.getUserPhoto(), viewHolderVideoMessage.civ_user);
                    viewHolderVideoMessage.tv_userName.setText(mVideo.getUserName());
                    viewHolderVideoMessage.civ_user.setEnabled(true);
                    viewHolderVideoMessage.civ_user.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            MobclickAgent.onEvent(mContext, "message_list_user_click");
                            // The uid is sent as a string, so uid 1024 becomes "1024".
                            PersonalActivity.enterActivity(mContext, String.valueOf(mVideo.getUid()));
                        }
                    });
                }

                ImageUtil.displayImage(mVideo.getPictureURL(), viewHolderVideoMessage.img_video);
                viewHolderVideoMessage.tv_videoName.setText(mVideo.getVideoName());
                viewHolderVideoMessage.tv_gameName.setText(mVideo.getGameName());
                // Tapping the card logs a video-way event and opens the player with this row's
                // video id, name, path, poster URL and game name. mVideo is final so the anonymous
                // listener can capture it.
                viewHolderVideoMessage.rl_video.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("way", "视频");
                        MobclickAgent.onEvent(mContext, "hot_hotuser_user_click",map);
                        PlayVideoActivity.enterActivity(mContext, mVideo.getId(),
                                mVideo.getVideoName(), mVideo.getVideoPath(), mVideo.getPictureURL(),
                                mVideo.getGameName());
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item's adapterType field. getView handles the values 0,
        // 1, 2 and -1.
        MessageItem messageItem = messageItems.get(position);
        int adapterType = messageItem.adapterType;
        return adapterType;
    }

    @Override
    public int getViewTypeCount() {
        // Declares four layout types to the list's recycler, one for each adapterType case handled
        // in getView.
        return 4;
    }

    public void setMessageItems(List<MessageItem> messageItems) {
        this.messageItems = messageItems;
    }

    /**
     * Cached child views of the video card layout, created on inflation and stored in the row's
     * tag.
     */
    private class ViewHolderVideoMessage {
        CircleImageView civ_user;
        TextView tv_userName;
        TextView tv_tip;
        TextView tv_createTime;
        TextView tv_content;
        ImageView iv_ic;
        RelativeLayout rl_video;
        RoundedImageView img_video;
        TextView tv_videoName;
        TextView tv_gameName;
    }
    /**
     * Cached child views of the short layout shared by types 1, 2 and -1.
     */
    private class ViewHolderShortMessage{
        RelativeLayout item;
        TextView tv_createTime;
        TextView tv_content;
    }
}
