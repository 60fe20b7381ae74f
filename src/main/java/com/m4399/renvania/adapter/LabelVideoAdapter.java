/*
 * Shows labels as checkboxes and tracks the selected ones, up to five, in a static map keyed by
 * label id. The touch listener blocks a new check once five are selected. The check-change
 * listener adds or removes the label and reports the new total. Because the map is static, every
 * instance shares the same selection, and it lasts beyond any one adapter until entries are
 * removed.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.util.ToastUtil;

import java.util.Collection;
import java.util.HashMap;

public class LabelVideoAdapter extends QuickAdapter<Label>{

	private Context mContext;
	private ToastUtil mToast;
	/**
	 * Shared by all instances. Its size is the count that the five-label limit checks.
	 */
	public static final HashMap<Integer, Label> mLabels = new HashMap<Integer, Label>();
	private OnLabelCheckedChangeListener mOnLabelCheckedChangeListener;
	
	public LabelVideoAdapter(Context context) {
		this(context,R.layout.m4399_view_video_label_item);
	}

	public LabelVideoAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		mContext = context;
		mToast = new ToastUtil(context);
	}
	

	@Override
	protected void convert(BaseAdapterHelper helper, final Label label) {
		helper.setText(R.id.chkBox_label, label.getName());
		
		// Returning true on ACTION_DOWN consumes the touch, so an unchecked box cannot be ticked
		// at five. Boxes that are already checked can still be unchecked.
		helper.getView(R.id.chkBox_label).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean done = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                // 未选中且已经有五个标签时，拦截选择并提示已超过。
	                if (!((CheckBox) v).isChecked() && mLabels.size() == 5) {
	                	mToast.show("最多选择五个标签哦~");
	                	done = true;
	                }
	            }
				return done;
			}
		});
		((CheckBox) helper.getView(R.id.chkBox_label)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	Log.i("TAG", "isChecked:"+isChecked);
                if (isChecked) {
                    mLabels.put(label.getId(), label);
                } else {
                    mLabels.remove(Integer.valueOf(label.getId()));
                }
                
                if(mOnLabelCheckedChangeListener != null){
                	mOnLabelCheckedChangeListener.onCheckedChanged(mLabels.size());
                }
            }
        });
		
		// Restores the checked state from the map, because recycled rows keep the previous label's
		// state.
		helper.setChecked(R.id.chkBox_label, mLabels.containsKey(label.getId()));
	}
	
	/**
	 * Copies the selected labels into an array in HashMap iteration order, not in the order they
	 * were picked. i starts at -1 because it is pre-incremented before each store.
	 */
	public Label[] getLabels(){
		Collection<Label> labelCollection = mLabels.values();
		Label[] labels = new Label[labelCollection.size()];
		int i = -1;
		for (Label label : labelCollection) {
			labels[++i] = label;
		}
		return labels;
	}
	
	public void setOnLabelCheckedChangeListener(OnLabelCheckedChangeListener onLabelCheckedChangeListener){
		this.mOnLabelCheckedChangeListener = onLabelCheckedChangeListener;
	}
	
	public interface OnLabelCheckedChangeListener{
		/**
		 * total is the map size after the add or remove.
		 */
		void onCheckedChanged(int total);
	}

}
