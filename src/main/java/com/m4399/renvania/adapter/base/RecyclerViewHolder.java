/*
 * A RecyclerView.ViewHolder with the same lazy view cache and chained setters as the list holder,
 * for adapters built on RecyclerView. A holder wraps either an existing view or one inflated from
 * a layout without attaching it, and RecyclerView attaches the row. Every setter finds its target
 * through getView, which caches lookups by id, then applies one property and returns the holder.
 * Several setters come in pairs where the plain name only forwards to the numbered one, so the
 * behaviour lives only in the numbered method.
 */
package com.m4399.renvania.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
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
 * RecyclerView 的ViewHolder
 *
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Per-holder cache of child views by id; it lasts as long as the holder, across rebinds to
	 * different items.
	 */
	private SparseArray<View> views;
	private Context context;

	public RecyclerViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		this.views = new SparseArray();
	}

	public static RecyclerViewHolder create(Context context, View itemView) {
		return new RecyclerViewHolder(context, itemView);
	}

	public View getItemView() {
		return itemView;
	}

	public Context getContext() {
		return this.context;
	}

	public static RecyclerViewHolder createFromLayout(Context context, ViewGroup root, int layoutResId) {
		// root supplies layout params for the inflated view, and attachToRoot is false because
		// RecyclerView adds item views itself.
		View view = LayoutInflater.from(context).inflate(layoutResId, root, false);
		return new RecyclerViewHolder(context, view);
	}

	/**
	 * On a miss the view is found under itemView and cached. The cast is unchecked, so a
	 * mismatched type fails with ClassCastException at the caller's assignment.
	 */
	public <T extends View> T getView(int viewId) {
		View view = this.views.get(viewId);
		if (view == null) {
			view = this.itemView.findViewById(viewId);
			this.views.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 文本设置
	 */
	public RecyclerViewHolder setText2(int viewId, int resId) {
		TextView tv = this.getView(viewId);
		// The string resource is resolved through the holder's context first, so resId must be a
		// string resource.
		tv.setText(this.getContext().getString(resId));
		return this;
	}

	public RecyclerViewHolder setText(int viewId, CharSequence text) {
		// Forwards to setText3 and adds nothing of its own.
		return setText3(viewId, text);
	}

	public RecyclerViewHolder setText3(int viewId, CharSequence text) {
		TextView tv = this.getView(viewId);
		tv.setText(text);
		return this;
	}

	public RecyclerViewHolder setTextColor2(int viewId, int textColor) {
		TextView textView = this.getView(viewId);
		textView.setTextColor(textColor);
		return this;
	}

	public RecyclerViewHolder setTextColorRes(int viewId, int textColorRes) {
		TextView textView = this.getView(viewId);
		textView.setTextColor(this.getContext().getResources().getColor(textColorRes));
		return this;
	}

	public RecyclerViewHolder setTextSizeDip(int viewId, int dp) {
		TextView textView = this.getView(viewId);
		// DIP ignores the user's font scale setting; setTextSizeSp below follows it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		return this;
	}


	public RecyclerViewHolder setTextSizeSp(int viewId, int sp) {
		TextView textView = this.getView(viewId);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return this;
	}

	/**
	 * 图片设置 使用ImageUtil
	 */

	public RecyclerViewHolder loadImage(int viewId, String url) {
		ImageView imageView = this.getView(viewId);
		// Each overload hands the view and context to ImageUtil and passes any extra argument
		// through as given.
		ImageUtil.load(context,url,imageView);
		return this;
	}

	public RecyclerViewHolder loadImage(int viewId, String url, int defaultImage) {
		ImageView imageView = this.getView(viewId);
		ImageUtil.load(context,url,imageView,defaultImage);
		return this;
	}

	public RecyclerViewHolder loadImage(int viewId, String url, ImageUtil.DefaultImageType type) {
		ImageView imageView = this.getView(viewId);
		ImageUtil.load(context,url,imageView,type);
		return this;
	}



	public RecyclerViewHolder setImageResource(int viewId, int resId) {
		return setImageResource2(viewId, resId);
	}

	public RecyclerViewHolder setImageResource2(int viewId, int resId) {
		ImageView imageView = this.getView(viewId);
		imageView.setImageResource(resId);
		return this;
	}

	public RecyclerViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
		ImageView imageView = this.getView(viewId);
		imageView.setImageBitmap(bitmap);
		return this;
	}

	public RecyclerViewHolder setImageDrawable2(int viewId, Drawable drawable) {
		ImageView imageView = this.getView(viewId);
		imageView.setImageDrawable(drawable);
		return this;
	}

	public RecyclerViewHolder setBackgroundColor(int viewId, int color) {
		return setBackgroundColor2(viewId, color);
	}

	public RecyclerViewHolder setBackgroundColor2(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
		return this;
	}

	public RecyclerViewHolder setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	@SuppressLint(value = { "NewApi" })
	public RecyclerViewHolder setAlpha2(int viewId, float value) {
		// setAlpha exists from API 11; older versions use a zero-length AlphaAnimation kept in
		// place by fillAfter. Boxing to Float and back leaves the value unchanged.
		if (Build.VERSION.SDK_INT >= 11) {
			getView(viewId).setAlpha((Float.valueOf(value)).floatValue());
		}
		else {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0L);
			alpha.setFillAfter(true);
			getView(viewId).startAnimation(alpha);
		}
		return this;
	}

	public RecyclerViewHolder setVisible(int viewId, boolean visible) {
		// GONE frees the view's layout space; setVisibleOrInvisible uses INVISIBLE, which keeps
		// it.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public RecyclerViewHolder setVisibleOrInvisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	public RecyclerViewHolder setEnabled(int viewId, boolean enabled) {
		return setEnabled2(viewId, enabled);
	}

	public RecyclerViewHolder setEnabled2(int viewId, boolean enabled) {
		getView(viewId).setEnabled(enabled);
		return this;
	}

	public RecyclerViewHolder setClickable2(int viewId, boolean pressed) {
		// The flag sets whether the view is clickable; it does not touch the pressed state.
		getView(viewId).setClickable(pressed);
		return this;
	}

	public RecyclerViewHolder setChecked2(int viewId, boolean checked) {
		// getView's unchecked cast throws ClassCastException here if the view does not implement
		// Checkable.
		Checkable view = this.getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public boolean isSelected2(int viewId) {
		// Reads the current selected flag without changing it.
		return this.getView(viewId).isSelected();
	}

	public RecyclerViewHolder setSelected(int viewId, boolean selected) {
		return setSelected2(viewId, selected);
	}

	public RecyclerViewHolder setSelected2(int viewId, boolean selected) {
		getView(viewId).setSelected(selected);
		return this;
	}

	public RecyclerViewHolder setProgress2(int viewId, int progress) {
		ProgressBar view = this.getView(viewId);
		view.setProgress(progress);
		return this;
	}

	public RecyclerViewHolder setMax2(int viewId, int max) {
		ProgressBar view = this.getView(viewId);
		view.setMax(max);
		return this;
	}

	public RecyclerViewHolder setRating2(int viewId, float rating) {
		RatingBar view = this.getView(viewId);
		view.setRating((Float.valueOf(rating)).floatValue());
		return this;
	}

	public RecyclerViewHolder setTypeface(Typeface typeface, int... viewIds) {
		int[] n = viewIds;
		// Loops over every id given; a call with no ids changes nothing and still returns the
		// holder.
		int length = viewIds.length;

		for (int i = 0; i < length; ++i) {
			int viewId = n[i];
			TextView view = this.getView(viewId);
			view.setTypeface(typeface);
			// ORs bit 128 into the current paint flags so that flags already set are kept.
			view.setPaintFlags(view.getPaintFlags() | 128);
		}
		return this;
	}

	public RecyclerViewHolder setProgressAndMax(int viewId, int progress, int max) {
		ProgressBar view = this.getView(viewId);
		// Max is set first so progress above the old max is not clamped: with old max 100, setting
		// max 200 and then progress 150 leaves 150.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	public RecyclerViewHolder setRatingAndMax(int viewId, float rating, int max) {
		RatingBar view = this.getView(viewId);
		// Same order as above, so the rating is applied against the new max.
		view.setMax(max);
		view.setRating((Float.valueOf(rating)).floatValue());
		return this;
	}

	public RecyclerViewHolder setTag2(int viewId, Object tag) {
		this.getView(viewId).setTag(tag);
		return this;
	}

	public RecyclerViewHolder setTag2(int viewId, int key, Object tag) {
		// Keyed tags need key to be an id resource, or View.setTag throws
		// IllegalArgumentException.
		this.getView(viewId).setTag(key, tag);
		return this;
	}

	public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		return setOnClickListener2(viewId, listener);
	}

	public RecyclerViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
		this.getView(viewId).setOnClickListener(listener);
		return this;
	}

	public RecyclerViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
		this.getView(viewId).setOnTouchListener(listener);
		return this;
	}

	public RecyclerViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
		this.getView(viewId).setOnLongClickListener(listener);
		return this;
	}

	public RecyclerViewHolder  setLinkify(int viewId) {
		TextView view = this.getView(viewId);

		// Only the text already in the view is scanned, so the text must be set before this is
		// called.
		Linkify.addLinks(view, Linkify.ALL);

		return this;
	}
}
