/*
 * Lists local videos with MediaStore thumbnails and a single-choice radio button. mCheckedIndex
 * holds the selected row position, or -1 when nothing is selected. A click either clears the
 * selection or, if verifyVideo passes, moves the selection to that row. It then calls
 * notifyDataSetChanged so every row's radio button is redrawn from mCheckedIndex. The listener is
 * told true when a row becomes selected and false when the selection is cleared.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.util.SwitchCheckUtil;
import com.m4399.renvania.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class LocalVideoAdapter extends QuickAdapter<Video> {

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + File.separator;
	/**
	 * -1 means no row is selected.
	 */
	private int mCheckedIndex = -1;
	private ToastUtil mToast;
	private Context mContext;

	public LocalVideoAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		mToast = new ToastUtil(context);
		this.mContext = context;
	}

	public LocalVideoAdapter(Context context) {
		this(context, R.layout.m4399_view_local_video_item);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Video video) {
		String path = video.getVideoPath();
		// Thumbnails load only for paths ending in mp4, 3gp, mkv or avi, and the check is
		// case-sensitive. Other rows show no thumbnail.
		if (null != path && ((path.endsWith("mp4") || path.endsWith("3gp")) || path.endsWith("mkv") || path.endsWith("avi"))) {
			
			// Requests the micro-size MediaStore thumbnail for this video's id.
			ImageUtil.displayImage(uri + video.getId(),
					(ImageView) helper.getView(R.id.riv_video),
					MediaStore.Images.Thumbnails.MICRO_KIND);

		} else {
			((ImageView) helper.getView(R.id.riv_video)).setImageDrawable(null);
		}
		// Set on every bind, because a recycled row may still show another row's check.
		if (helper.getPosition() == mCheckedIndex) {
			((RadioButton)helper.getView().findViewById(R.id.chkBox)).setChecked(true);
		} else {
			((RadioButton)helper.getView().findViewById(R.id.chkBox)).setChecked(false);
		}
		
		helper.getView().findViewById(R.id.chkBox).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("way", "勾选");
				MobclickAgent.onEvent(mContext, "upload_localvideo_choose_click",map);
				
					// Clicking the selected row clears the selection without checking the video. A
					// row that fails verifyVideo leaves the earlier selection and the listener
					// unchanged, but the list is still redrawn.
					if (mCheckedIndex == helper.getPosition()) {
					mCheckedIndex = -1;
					if (mOnCheckedChangeListener != null) {
						mOnCheckedChangeListener.onCheckedChanged(false);
					}
				} else if (verifyVideo(video)) {
					mCheckedIndex = helper.getPosition();
					if (mOnCheckedChangeListener != null) {
						mOnCheckedChangeListener.onCheckedChanged(true);
					}
				}
				notifyDataSetChanged();
			}
		});

		helper.setText(R.id.tv_duration, video.getVideoDuration());
	}

	/**
	 * Returns true only when both checks pass, and shows a toast for the first one that fails.
	 * Duration is in milliseconds, so exactly 10000 passes. The size in bytes is compared with the
	 * upload limit in MB times 1024 * 1024; a limit of 100 allows 104,857,600 bytes. The 1024L
	 * factors keep this in long arithmetic.
	 */
	public boolean verifyVideo(Video video) {
		boolean done = false;
		// 视频不能小于10秒
		if (video.getDuration() < 10 * 1000) {
			mToast.show("视频不能小于10秒哦~");
			// 大小不能超过上传限制（单位M）
		} else if (video.getVideoSize() > SwitchCheckUtil.getUploadSize(mContext) * 1024L * 1024L) {
			mToast.show("视频太大了，大小限制在" + SwitchCheckUtil.getUploadSize(mContext) + "M以内");
		} else {
			done = true;
		}

		return done;
	}

	public int getCheckedIndex() {
		return mCheckedIndex;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean checked);
	}
	
	
}
