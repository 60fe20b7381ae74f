/*
 * Shows newly uploaded videos with poster, name, upload time, formatted play count, game name and
 * uploader. Tapping the uploader block logs an analytics event and opens that user's profile. The
 * caller sets the list by reference through setVideos, and getView reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewUploadAdapter extends BaseAdapter {

    private List<Video> mVideos;
    private LayoutInflater mInflater;
    private Context mContext;

    public NewUploadAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setVideos(List<Video> videos){
        // Stores the list by reference and does not notify, so the caller refreshes the list view.
        // Null is accepted and gives zero rows.
        mVideos = videos;
    }

    @Override
    public int getCount() {
        return mVideos==null?0:mVideos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position itself rather than the Video at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Read before the null check because both the fresh and recycled paths bind from it, and
        // the listener captures it as final.
        final Video video = mVideos.get(i);
        if (view==null){

            // Passing the parent with attachToRoot false lets the inflated row take layout params
            // from the parent without adding it to the parent here.
            view = mInflater.inflate(R.layout.m4399_view_upload_new_video_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.img_video = (ImageView) view.findViewById(R.id.img_video);
            holder.tv_videoname = (TextView) view.findViewById(R.id.tv_videoname);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_playtimes = (TextView) view.findViewById(R.id.tv_playtimes);
            holder.tv_gamename = (TextView) view.findViewById(R.id.tv_gamename);
            holder.civ_user = (CircleImageView)view.findViewById(R.id.civ_user);
            holder.tv_username = (TextView)view.findViewById(R.id.tv_username);
            holder.rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Poster and avatar are loaded through ImageUtil, which writes into the recycled ImageView
        // and replaces the previous row's image.
        ImageUtil.displayImage(video.getPictureURL(),holder.img_video);
        holder.tv_videoname.setText(video.getVideoName());
        holder.tv_time.setText(video.getCreateTime());
        // The play count is turned into a string before DigitUtil.format formats it for display.
        holder.tv_playtimes.setText(DigitUtil.format("" + video.getPlayTimes()));
        holder.tv_username.setText(video.getUserName());
        holder.tv_gamename.setText(video.getGameName());
        ImageUtil.displayImage(video.getUserPhoto(),holder.civ_user);
        // A new listener is set on every bind so that a recycled row opens the profile for its
        // current video, not the one it was first inflated for.
        holder.rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,"newupload_user_click");
                // The uid is passed as its decimal string, e.g. 57 becomes "57".
                PersonalActivity.enterActivity(mContext, String.valueOf(video.getUid()));
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView img_video;
        TextView tv_videoname;
        TextView tv_time;
        TextView tv_playtimes;
        TextView tv_gamename;
        CircleImageView civ_user;
        TextView tv_username;
        RelativeLayout rl_user;
    }
}
