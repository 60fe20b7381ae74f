/*
 * A centered tab title for MagicIndicator's common navigator that reports where its text sits, so
 * the indicator can size itself to the text, and that changes text size and a horizontal gradient
 * shader on selection. onSelected and onDeselected flip the selected flag. onSizeChanged reads
 * that flag to install or drop the gradient. So the gradient appears only once a size change
 * happens while the title is selected.
 */
package com.m4399.renvania.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

@SuppressLint("AppCompatCustomView")
public class GradientPagerTitleView extends TextView implements IMeasurablePagerTitleView {
	/**
	 * Read by onSizeChanged to decide whether the paint gets the gradient shader.
	 */
	private boolean selected = false;

	public GradientPagerTitleView(Context context) {
		super(context, null);
		setGravity(Gravity.CENTER);
	}

	@Override
	public int getContentBottom() {
		Paint.FontMetrics metrics = getPaint().getFontMetrics();
		float height = metrics.bottom - metrics.top;
		// Uses the full font-metrics height, not glyph bounds, centered on the view's own height;
		// the result is relative to the view's top, not offset by getTop.
		return (int) (getHeight() / 2 + height / 2f);
	}

	@Override
	public int getContentLeft() {
		Rect bound = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
		int width = bound.width();
		// Centers the measured text width inside the view, in parent coordinates: left 100, width
		// 80 and text width 40 give 100 + 40 - 20 = 120.
		int contentWidth = getLeft() + getWidth() / 2 - width / 2;
		return contentWidth;
	}

	@Override
	public int getContentRight() {
		Rect bound = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
		int width = bound.width();
		int contentWidth = getLeft() + getWidth() / 2 + width / 2;
		return contentWidth;
	}

	@Override
	public int getContentTop() {
		Paint.FontMetrics metrics = getPaint().getFontMetrics();
		float height = metrics.bottom - metrics.top;
		// Mirrors getContentBottom: half the view height minus half the font height, again
		// relative to the view's own top.
		int contentHeight = (int) (getHeight() / 2 - height / 2);
		return contentHeight;
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

	}

	@Override
	public void onSelected(int index, int totalCount) {
		selected = true;
		this.setTextSize(20);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		selected = false;
		// Clears the shader at once, so unselected text draws in the plain text color even before
		// any size change.
		getPaint().setShader(null);
		this.setTextSize(14);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (selected) {
			// The gradient runs along x only, across the new width w, and mirrors beyond its ends.
			LinearGradient mLinearGradient = new LinearGradient(0, 0, w, 0,
					new int[]{0xFFFD9B00, 0xFFFD9B00, 0xFFFCBD00},
					new float[]{0, 0.4f, 1}, Shader.TileMode.MIRROR);
			getPaint().setShader(mLinearGradient);
		} else {
			getPaint().setShader(null);
		}
	}
}
