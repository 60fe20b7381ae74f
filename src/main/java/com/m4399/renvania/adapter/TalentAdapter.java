/*
 * Shows one cell per Video with its author's photo and nick, using the default user image type.
 * When the video has no author object, it falls back to the video's own photo and user name.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.AdapterBase;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.renvania.framework.util.ImageUtil;

/**
 * The talented users of a game, one cell per video: the author's photo and nick.
 */
public class TalentAdapter extends AdapterBase<Video> {

    public TalentAdapter(Context context) {
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video video, int position) {
        // May be null, and every line that follows checks for that case.
        User author = video.getUserAuthor();
        holder.loadImage(R.id.iv_user_photo, author == null ? video.getUserPhoto() : author.getUserPhoto(),
                ImageUtil.DefaultImageType.USER)
                .setText3(R.id.tv_user_nick, author == null ? video.getUserName() : author.getUserNick());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_game_talent_item;
    }
}
