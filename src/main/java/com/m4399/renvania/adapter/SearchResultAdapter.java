/*
 * Feeds a search result list that mixes two row kinds, game rows and video rows, both built from
 * Video objects. Each Video's getType value picks the row kind and its layout, and holders cached
 * in the view tag let recycled rows skip findViewById. The caller supplies the list with
 * setmVideos and the number of game rows with setGameCount, which decides which game row draws a
 * blank spacer instead of a divider line.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器
 */
public class SearchResultAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any data is set; setmVideos replaces it with the
     * caller's list.
     */
    private List<Video> mVideos = new ArrayList<Video>();
    private LayoutInflater mInflater;
    /**
     * Number of game rows; the row at index mGameCount - 1 is treated as the last game row.
     */
    private int mGameCount;

    public SearchResultAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns 0 when setmVideos was given null, so the list then shows no rows.
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    public int getViewTypeCount() {
        // Two layouts are used, so getItemViewType must yield only 0 (game) or 1 (video); the list
        // keeps a separate recycle pool per type.
        return 2;
    }

    public int getItemViewType(int position) {
        Video video = mVideos.get(position);
        // The type stored in the data itself picks the layout; no position rule is applied here.
        int itemType = video.getType();
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Video video = mVideos.get(position);
        int itemType = getItemViewType(position);
        ViewHolderVideo holderVideo = null;
        ViewHolderGame holderGame = null;
        // Because the list recycles views per view type, a non-null convertView was built for this
        // same itemType, so the tag cast below matches the holder kind.
        if (convertView == null) {
            switch (itemType) {
                case 0:
                    convertView = mInflater.inflate(R.layout.m4399_view_search_result_game_list_item, null);
                    holderGame = new ViewHolderGame();
                    holderGame.img_game = (ImageView) convertView.findViewById(R.id.img_game);
                    holderGame.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
                    holderGame.tv_videocount = (TextView) convertView.findViewById(R.id.tv_videocount);
                    holderGame.ll_blank = (LinearLayout) convertView.findViewById(R.id.ll_blank);
                    holderGame.viewLine = convertView.findViewById(R.id.viewLine);
                    convertView.setTag(holderGame);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.m4399_view_video_search_item, null);
                    holderVideo = new ViewHolderVideo();
                    holderVideo.img_video = (ImageView) convertView.findViewById(R.id.img_video);
                    holderVideo.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
                    holderVideo.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                    holderVideo.tv_playtimes = (TextView) convertView.findViewById(R.id.tv_playtimes);
                    holderVideo.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                    convertView.setTag(holderVideo);
                    break;
            }
        } else {
            switch (itemType) {
                case 0:
                    holderGame = (ViewHolderGame) convertView.getTag();
                    break;
                case 1:
                    holderVideo = (ViewHolderVideo) convertView.getTag();
                    break;
            }
        }
        switch (itemType) {
            case 0:
                ImageUtil.displayImage(video.getPictureURL(), holderGame.img_game);
                holderGame.tv_videocount.setText(DigitUtil.format(video.getPlayTimes()) + "个视频");
                holderGame.tv_game.setText(video.getGameName());
                // Example: with mGameCount 3, row 2 hides the divider and shows the blank spacer
                // while rows 0 and 1 do the reverse; both branches set both views because a
                // recycled row may carry the other state.
                if (position == (mGameCount - 1)) {
                    holderGame.viewLine.setVisibility(View.GONE);
                    holderGame.ll_blank.setVisibility(View.VISIBLE);
                } else {
                    holderGame.viewLine.setVisibility(View.VISIBLE);
                    holderGame.ll_blank.setVisibility(View.GONE);
                }
                break;
            case 1:
                ImageUtil.displayImage(video.getPictureURL(), holderVideo.img_video);
                holderVideo.tv_videoname.setText(video.getVideoName());
                holderVideo.tv_playtimes.setText(DigitUtil.format(video.getPlayTimes()) + "");
                holderVideo.tv_gamename.setText(video.getGameName());
                holderVideo.tv_username.setText(video.getUserName());
                break;
        }
        return convertView;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so callers refresh the list
     * themselves after setting data.
     */
    public void setmVideos(List<Video> videos) {
        mVideos = videos;
    }

    /**
     * Also not followed by a refresh; set it before the list is notified so the right game row
     * gets the spacer.
     */
    public void setGameCount(int gameCount) {
        mGameCount = gameCount;
    }

    private class ViewHolderGame {
        ImageView img_game;
        TextView tv_game;
        TextView tv_videocount;
        LinearLayout ll_blank;
        View viewLine;
    }

    private class ViewHolderVideo {
        ImageView img_video;
        TextView tv_videoname;
        TextView tv_gamename;
        TextView tv_playtimes;
        TextView tv_username;
    }

}
