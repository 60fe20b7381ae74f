/*
 * Feeds a list of collected videos into rows that show a cover, title, game name and play count,
 * with an optional delete icon on each row. The caller supplies the list through setVideos and
 * turns the delete icons on or off through setDel; both take effect only when getView next runs.
 * Tapping a row's delete icon calls deleteItem. That method posts a single-video removal request
 * carrying the user's stored credentials. On a success code it removes that video from the same
 * list the adapter renders and refreshes the rows.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.CollectDeleteProvider;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.util.DigitUtil;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏视频列表的Adapter
 */
public class CollectVideoAdapter extends BaseAdapter {

    private Context mContext;
    //布局填充器
    private LayoutInflater mInflater;
    //删除按钮是否显示标志
    private boolean isDel = false;
    //视频列表信息
    private List<Video> mVideos;
    private ToastUtil mToast;
    /**
     * Replaced by a new provider on each deleteItem call; the callback reads its result from a
     * local copy rather than from this field.
     */
    private CollectDeleteProvider mCollectDeleteProvider;

    private String TAG = "CollectVideoAdapter";

    public CollectVideoAdapter(Context context) {
        mToast = new ToastUtil(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, before setVideos is called, gives no rows.
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // mVideos must be set and must hold this position, or get throws; both the error label and
        // the bound content below depend on this video.
        final Video video = mVideos.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.m4399_view_collect_video_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_video = (ImageView) convertView
                    .findViewById(R.id.img_video);
            viewHolder.tv_videoname = (TextView) convertView
                    .findViewById(R.id.tv_videoname);
            viewHolder.tv_gamename = (TextView) convertView
                    .findViewById(R.id.tv_gamename);
            viewHolder.tv_playtimes = (TextView) convertView
                    .findViewById(R.id.tv_playtimes);

            viewHolder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
            viewHolder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The error label is hidden only when the message equals "0"; any other text shows it.
        if(video.getErrorMessage().equals("0")){
            viewHolder.tv_error.setVisibility(View.GONE);
        }else{
            viewHolder.tv_error.setVisibility(View.VISIBLE);
        }

        // 填充详细内容
        ImageUtil.displayImage(video.getPictureURL(), viewHolder.img_video);
        viewHolder.tv_videoname.setText(video.getVideoName());
        viewHolder.tv_gamename.setText(video.getGameName());
        viewHolder.tv_playtimes.setText(DigitUtil.format(""+video.getPlayTimes()));

        if(!isDel){
            viewHolder.img_del.setVisibility(View.GONE);
        }else{
            viewHolder.img_del.setVisibility(View.VISIBLE);
        }

        // Rebound on every getView because a recycled row may now stand for a different position;
        // the listener keeps the position from this binding.
        viewHolder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);

            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView img_video;
        TextView tv_videoname;
        TextView tv_gamename;
        TextView tv_playtimes;

        ImageView img_del;
        TextView tv_error;
    }

    /**
     * 设置删除按钮显示或隐藏参数
     */
    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public void setVideos(List<Video> videos) {
        mVideos = videos;
    }

    public void deleteItem(final int videoPosition){
        //删除视频
        mCollectDeleteProvider = new CollectDeleteProvider();
        // Captured so the callback checks the code of the provider that sent this request, even if
        // a later deleteItem call has replaced mCollectDeleteProvider in the meantime.
        final CollectDeleteProvider deleteProvider = mCollectDeleteProvider;
        // Held as an object rather than an index, so removal still targets this video if the list
        // shifted while the request was running.
        final Video deletedVideo = mVideos.get(videoPosition);
        final SharedPreferences mySharedPreferences = mContext.getSharedPreferences("user", Activity.MODE_PRIVATE);
        final Map<String, String> headers = new HashMap<String, String>();
        // Both headers fall back to an empty string when the "user" preferences lack a token or
        // auth code; the request is still sent.
        headers.put("MAUTH", mySharedPreferences.getString("token", ""));
        headers.put("MAUTHCODE",mySharedPreferences.getString("authCode", ""));
        mCollectDeleteProvider.addHeaders(headers);
        RequestParams paramsVideo = new RequestParams();
        paramsVideo.put("videoId", mVideos.get(videoPosition).getId());
        paramsVideo.put("operate", "single");

        mCollectDeleteProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

                // Only code 100 counts as a removed favourite; any other code is only logged and
                // the row stays.
                if (deleteProvider.getCode() == 100) {

                    // Removes the requested video itself, so a video that is no longer in the
                    // list is skipped rather than thrown on.
                    if (mVideos.contains(deletedVideo)) {

                        mVideos.remove(deletedVideo);
                        notifyDataSetChanged();

                        mToast.show(mContext.getResources().getString(R.string.delete_success));
                    }
                }else{
                    //删除失败
                    Log.i(TAG, "" + deleteProvider.getCode());
                }
            }

            // On failure nothing changes: the row stays in the list and no message is shown.
            @Override
            public void onFailure(Throwable error, String content,
                                   HttpRequestFailureType failureType, JSONObject result) {

            }

        });

        // Headers, parameters and listener are all set on the provider before this call, so they
        // apply to this request.
        mCollectDeleteProvider.loadData("favorite-remove.html", 0, paramsVideo);
    }
}
