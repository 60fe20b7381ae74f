/*
 * Lists one user's uploaded videos with poster, name, game, formatted play count, an error label
 * and a paidou count with an on or off icon. getView reuses recycled rows through a ViewHolder in
 * the tag. It sets the error visibility and the paidou text and icon in every branch, so state
 * from the previous video does not carry over to the next.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalUploadListAdapter extends BaseAdapter {
    /**
     * Starts empty so the adapter works before data is set. setmVideos swaps in the caller's list
     * by reference.
     */
    private List<Video> mVideos = new ArrayList<>();
    private final Context mContext;
    private LayoutInflater mInflater;

    public PersonalUploadListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Guards against setmVideos having been given null, which gives zero rows.
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and stable ids are not used.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Video video = mVideos.get(position);
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row proper layout params
            // without attaching it here.
            convertView = mInflater.inflate(R.layout.m4399_view_video_personal_upload_item, parent, false);
            holder = new ViewHolder();
            holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
            holder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            holder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
            holder.tv_playtimes = (TextView) convertView.findViewById(R.id.tv_playtimes);
            holder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);
            holder.paidouCount = (TextView) convertView.findViewById(R.id.tv_paidou);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An error message of "0" hides the error label, and any other text shows it. A null
        // message hides the label as well.
        if (video.getErrorMessage() != null) {
            if (video.getErrorMessage().equals("0")) {
                holder.tv_error.setVisibility(View.GONE);
            } else {
                holder.tv_error.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_error.setVisibility(View.GONE);
        }
        ImageUtil.displayImage(video.getPictureURL(), holder.img_video);
        holder.tv_videoname.setText(video.getVideoName());
        // Here the numeric play count goes to DigitUtil.format directly, and the result is turned
        // into a string afterwards.
        holder.tv_playtimes.setText(DigitUtil.format(video.getPlayTimes()) + "");
        holder.tv_gamename.setText(video.getGameName());

        // Both icons are loaded on every bind and given bounds equal to their minimum size.
        // setCompoundDrawables needs this because, unlike setCompoundDrawablesWithIntrinsicBounds,
        // it draws with whatever bounds are already set.
        Drawable pdOff = mContext.getResources().getDrawable(R.drawable.m4399_png_list_pd_false);
        pdOff.setBounds(0, 0, pdOff.getMinimumWidth(), pdOff.getMinimumHeight());

        Drawable pdOn = mContext.getResources().getDrawable(R.drawable.m4399_png_list_pd_true);
        pdOn.setBounds(0, 0, pdOn.getMinimumWidth(), pdOn.getMinimumHeight());

        // A count of zero shows the fixed 收集中 text with the off icon. Any other value shows the
        // number with the on icon, so a count of 12 shows "12".
        if (video.getPaidouCount() == 0) {
            holder.paidouCount.setText("收集中");
            holder.paidouCount.setCompoundDrawables(pdOff,null,null,null);
        } else {
            holder.paidouCount.setText(video.getPaidouCount() + "");
            holder.paidouCount.setCompoundDrawables(pdOn,null,null,null);
        }

        return convertView;
    }

    public void setmVideos(List<Video> videos) {
        // Replaces the list by reference without notifying, so the caller triggers the refresh.
        // Null gives zero rows.
        mVideos = videos;
    }

    /**
     * Cached child views of the upload row, stored in the row's tag on inflation.
     */
    private class ViewHolder {
        ImageView img_video;
        TextView tv_videoname;
        TextView tv_playtimes;
        TextView tv_gamename;
        TextView tv_error;
        TextView paidouCount;
    }
}
