/*
 * A one-child layout that measures its CustomLineSpaceTextView and reports the child's height
 * minus that view's extra line spacing. It adds 1.5dp when the text contains an ImageSpan. Layout
 * then fits the child to this view's measured size, so the child gets less height than it
 * measured. When the extra height is added, the parent's bottom padding is changed too.
 */
package com.dialog.text;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.dialog.utils.DensityUtils;
import com.m4399.dialog.text.CustomLineSpaceTextView;

/**
 * 包裹 CustomLineSpaceTextView，测量时去掉其额外行距，含图片时补充少量高度
 */
public class CustomLineSpaceContainer extends ViewGroup {
	/**
	 * Extra pixels added to the measured height. It is recomputed on every measure and is 0 unless
	 * the text holds an image span.
	 */
	private int mSpaceAdded;

	public CustomLineSpaceContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// onlayout是在onmeasure后被调用的
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Assumes exactly one child at index 0, given this view's measured size rather than the
		// size the child measured for itself.
		View textView = getChildAt(0);
		textView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TextView textView = (TextView) getChildAt(0);
		// The child gets this view's specs unchanged, so this view's own padding is not subtracted
		// first.
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		// The child must be a CustomLineSpaceTextView, or this cast fails.
		int lineSpaceExtra = ((CustomLineSpaceTextView) textView)
				.getSpaceExtra();

		CharSequence content = textView.getText();
		// When the text is not Spanned, mSpaceAdded is reset to 0.
		if (content instanceof Spanned) {
			Spanned spanned = ((Spanned) content);
			// Scans the whole text, and a single image span is enough to add the extra height.
			if (spanned.getSpans(0, content.length(), ImageSpan.class).length > 0) {
				int defSpanceAdded = DensityUtils.dip2px(
						getContext(), 1.5f);
				mSpaceAdded = defSpanceAdded;
			} else {
				mSpaceAdded = 0;
			}
		} else {
			mSpaceAdded = 0;
		}
		
		// 获取textview的lineSpaceExtra，减去后设置自身view高度
		this.setMeasuredDimension(textView.getMeasuredWidth(), textView.getMeasuredHeight() - lineSpaceExtra + mSpaceAdded);
		
		// The parent must be a ViewGroup. Its bottom padding is replaced with this view's own bottom
		// padding.
		if (mSpaceAdded > 0) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.setPadding(parent.getPaddingLeft(),
					parent.getPaddingTop(), parent.getPaddingRight(),
					getPaddingBottom());
		}
	}
	

}
