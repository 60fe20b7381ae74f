package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter that reuses row views through a ViewHolder stored in the view's tag.
 */
public class VideoListAdapter extends BaseAdapter {
    private List<Video> videos = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public VideoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the list reference only and does not call notifyDataSetChanged, so callers must
     * refresh. Passing null is allowed and makes getCount return 0.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Video video = videos.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m4399_view_video_list_item_default, parent, false);
            holder = new ViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_video);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_videoname);
            holder.gameNameView = (TextView) convertView.findViewById(R.id.tv_gamename);
            holder.playCountView = (TextView) convertView.findViewById(R.id.tv_playtimes);
            holder.errorView = (TextView) convertView.findViewById(R.id.tv_error);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //视频状态 0代表正常，非0代表错误状态
        if(null != video.getErrorMessage() ) {
            if (video.getErrorMessage().equals("0")) {
                holder.errorView.setVisibility(View.GONE);
            } else {
                holder.errorView.setVisibility(View.VISIBLE);
            }
        }

        ImageUtil.load(context, video.getPictureURL(), holder.thumbnail);
        holder.titleView.setText(video.getVideoName());
        // Appending "" turns the formatted count into a String for setText.
        holder.playCountView.setText(CountFormatUtil.formatCount(video.getPlayTimes()) + "");
        holder.gameNameView.setText(video.getGame().getGameName());

        return convertView;
    }

    private class ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView playCountView;
        TextView gameNameView;
        TextView errorView;
    }


}
