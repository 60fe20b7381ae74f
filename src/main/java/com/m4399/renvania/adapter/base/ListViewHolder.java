/*
 * Holds the views of one list row for an adapter-backed list, so a row layout is inflated once and
 * then reused. get either inflates a new row and builds a holder that stores itself as the row's
 * tag, or pulls that holder back out of a recycled row and updates its position. Child views are
 * looked up by id through getView and cached in a per-holder sparse array. Every setter goes
 * through that cache, changes one property and returns the holder, so calls can be chained.
 */
package com.m4399.renvania.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;

/**
 * listViewHolder
 */
public class ListViewHolder {

	/**
	 * Cache from view id to child view, filled lazily by getView; it belongs to one holder, so
	 * each id is searched once per row rather than on every bind.
	 */
	private final SparseArray<View> views;
	private View itemView;
	private Context context;
	/**
	 * Position last passed to get or setPosition; it changes each time the recycled row is reused
	 * for another item.
	 */
	protected int position;
	/**
	 * Set only when get inflates a new row; a recycled holder keeps the layout id it was created
	 * with.
	 */
	protected int layoutId;

	public ListViewHolder(Context context, View itemView,int position) {
		this.context = context;
		this.itemView = itemView;
		this.position = position;
		this.views = new SparseArray<View>();
		// Storing the holder as the row's tag is what lets get recover it later from a recycled
		// convertView.
		this.itemView.setTag(this);
	}

	/**
	 * A null convertView means there is no row to recycle, so a new one is inflated using parent
	 * for layout params but not attached, because the list attaches it itself. Otherwise the tag
	 * is cast back to a holder. This needs convertView to have come from this method, and the
	 * layout id passed in is not compared with the one the row was built from.
	 */
	public static ListViewHolder get(View convertView, ViewGroup parent, int layoutResid,
									int position) {
		if (convertView == null) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResid, parent, false);
			 ListViewHolder holder = new ListViewHolder(parent.getContext(),
					itemView,position);
			holder.layoutId = layoutResid;
			return holder;
		} else {
			ListViewHolder holder = (ListViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	public View getItemView() {
		return itemView;
	}

	public Context getContext() {
		return context;
	}
	public int getPosition(){
		return position;
	}
	public int getLayoutId(){
		return layoutId;
	}
	public void setPosition(int position){
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A miss, including an id whose earlier lookup stored null, falls through to findViewById
		// and stores the result. The cast is unchecked, so asking for the wrong view type fails
		// with ClassCastException where the result is assigned.
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ListViewHolder setText4(int viewId, String text) {
		TextView tv = this.getView(viewId);
			tv.setText(text);
		return this;
	}

	public  ListViewHolder setTextColor3(int viewId, int textColor) {
		TextView textView = getView(viewId);
			textView.setTextColor(textColor);
		return this;
	}

	public ListViewHolder setTextColorRes(int viewId, int textColorRes) {
		TextView textView = getView(viewId);
			// The colour resource is resolved through the holder's context before it is applied.
			textView.setTextColor(getContext().getResources().getColor(
					textColorRes));
		return this;
	}

	public ListViewHolder setImageResource3(int viewId, int resId) {
		ImageView view = getView(viewId);
			view.setImageResource(resId);
		return this;
	}

	public ListViewHolder setImageBitmap3(int viewId, Bitmap bitmap) {
		ImageView view = getView(viewId);
			view.setImageBitmap(bitmap);
		return this;
	}

	public ListViewHolder setImageDrawable3(int viewId, Drawable drawable) {
		ImageView view = getView(viewId);
			view.setImageDrawable(drawable);
		return this;
	}

	public ListViewHolder setBackgroundColor3(int viewId, int color) {
		View view = getView(viewId);
			view.setBackgroundColor(color);
		return this;
	}

	public ListViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
			view.setBackgroundResource(backgroundRes);
		return this;
	}

	@SuppressLint("NewApi")
	public ListViewHolder setAlpha3(int viewId, float value) {
		// View.setAlpha exists from API 11; below that, a zero-length AlphaAnimation with
		// fillAfter holds the view at the given alpha.
		if (Build.VERSION.SDK_INT >= 11) {
			getView(viewId).setAlpha(value);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			getView(viewId).startAnimation(alpha);
		}
		return this;
	}

	public ListViewHolder setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// GONE removes the view from layout; setInvisible instead uses INVISIBLE, which keeps its
		// space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ListViewHolder setInvisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	public ListViewHolder setSelected3(int viewId, boolean selected) {
		View view = getView(viewId);
			view.setSelected(selected);
		return this;
	}

	public ListViewHolder setProgress3(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
		return this;
	}

	public ListViewHolder setMax3(int viewId, int max) {
		ProgressBar view = getView(viewId);
		view.setMax(max);
		return this;
	}

	public ListViewHolder setRating3(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}

	public ListViewHolder setLinkify(int viewId) {
		TextView view = getView(viewId);
		// Scans the text already set for web, email, phone and map links; text set later is not
		// linked by this call.
		Linkify.addLinks(view, Linkify.ALL);
		return this;
	}

	public ListViewHolder loadImage(int viewId, String url, ImageUtil.DefaultImageType type) {
		ImageView  view = getView(viewId);

		// Loading is handed to ImageUtil with the holder's context, and type is passed through as
		// given.
		ImageUtil.load(context,url,view,type);
		return this;
	}

	public ListViewHolder loadImage(int viewId, String url) {
		ImageView  view = getView(viewId);

		ImageUtil.load(context,url,view);
		return this;
	}
	public ListViewHolder setTypeface(Typeface typeface, int... viewIds) {
		for (int viewId : viewIds) {
			TextView view = getView(viewId);
			view.setTypeface(typeface);
			// ORs in subpixel text positioning so that flags already set on the view are kept.
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	public ListViewHolder setProgressAndMax(int viewId, int progress, int max) {
		ProgressBar view = getView(viewId);
		// Max is set before progress so a value above the old max is not clamped: with old max
		// 100, progress 150 and max 200 give 150, not 100.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}
	public ListViewHolder setRatingAndMax(int viewId, float rating, int max) {
		RatingBar view = getView(viewId);
		// Max goes first for the same reason, so the rating is applied against the new range.
		view.setMax(max);
		view.setRating(rating);
		return this;
	}
	public ListViewHolder setTag5(int viewId, Object tag) {
		View view = getView(viewId);
			view.setTag(tag);
		return this;
	}

	public ListViewHolder setTag4(int viewId, int key, Object tag) {
		View view = getView(viewId);
			// Android requires key to be an id resource; any other int makes View.setTag throw
			// IllegalArgumentException.
			view.setTag(key, tag);
		return this;
	}

	public ListViewHolder setChecked3(int viewId, boolean checked) {
		// Throws ClassCastException if the view at viewId does not implement Checkable, for
		// example a plain TextView.
		Checkable view = (Checkable) getView(viewId);
			view.setChecked(checked);
		return this;
	}

	public ListViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
			view.setOnClickListener(listener);
		return this;
	}

	public ListViewHolder setOnTouchListener3(int viewId,
			View.OnTouchListener listener) {
		View view = getView(viewId);
			view.setOnTouchListener(listener);
		return this;
	}

	public ListViewHolder setOnLongClickListener3(int viewId,
			View.OnLongClickListener listener) {
		View view = getView(viewId);
			view.setOnLongClickListener(listener);
		return this;
	}

}
