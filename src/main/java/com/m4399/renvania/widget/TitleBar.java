/*
 * Title bar that inflates a back button, a title, a right text button and a right image button.
 * Tapping back by default finishes the host Activity and hides the soft keyboard. Only the
 * two-argument constructor reads XML attributes and applies them through setUI; the other
 * constructors just inflate. setStyle applies one of two preset color sets at runtime, and the
 * setters update the inflated child views.
 */
package com.m4399.renvania.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {

	public static final int STYLE_UNSPECIFIED = -2;

	/**
	 * setStyle acts only on this value and STYLE_PRIMARY. setUI treats every value other than
	 * STYLE_PRIMARY as light.
	 */
	public static final int STYLE_LIGHT = 0;

	public static final int STYLE_PRIMARY = 1;

	/**
	 * The four child fields are filled by initView from the inflated layout. The title and
	 * back-button setters use them without a null check.
	 */
	private ImageView backButton;// 返回按钮

	private TextView titleView;// 标题

	private TextView customTextView;// 自定义按钮

	private ImageButton customImageButton;// 自定义图片按钮

	// ======================================= Constructors

	public TitleBar(Context context) {
		// No attributes are read here, so the bar keeps the inflated layout's defaults.
		super(context);
		initView(context);
	}

	/**
	 * 对控件进行初始化
	 */
	private void initView(Context context) {
		// Inflating with this view as root adds the layout's children directly to the bar.
		inflate(context, R.layout.m4399_widget_titlebar_layout, this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		customTextView = (TextView) findViewById(R.id.tv_tb_custom);
		customImageButton = (ImageButton) findViewById(R.id.ibtn_tb_custom);

		// 设置默认点击事件
		android.view.View.OnClickListener backOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The casts below require the view's context to be an Activity; any other context
				// throws on click.
				if (getContext() != null) {
					// 1.判断当前的activity是否已结束，若结束则跳过返回
					if (((Activity) getContext()).isFinishing()) {
						return;
					}
					// 2.左上角按钮点击默认的事件（使得和系统返回键保持一致，默认为退出结束当前页面）
					((Activity) getContext()).finish();
					// 3.隐藏输入法
					InputMethodManager inputmanger = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// The keyboard is hidden only when some view has focus, since its window token
					// is needed; the Activity is already finishing at this point.
					if (((Activity) getContext()).getCurrentFocus() != null) {
						inputmanger.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
								.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		};

		// setBackPressListener replaces this default handler.
		backButton.setOnClickListener(backOnClickListener);
	}

	/**
	 * Reads attributes by index. The style value picks the defaults: style 1 gives the primary
	 * background, white title and custom text, and the matching back selector. Any explicitly set
	 * color or back image overrides its default.
	 */
	private void setUI(TypedArray typedArray) {
		String title = typedArray.getString(9);
		setTitle(title);

		int style = typedArray.getInt(8, STYLE_LIGHT);
		int resourDefaultBgColor = style == STYLE_PRIMARY ? R.color.m4399youpai_primary_color
				: R.color.m4399youpai_white_color;

		int resourTextColor = style == STYLE_PRIMARY ? R.color.m4399youpai_white_color
				: R.color.m4399youpai_black_color;
		int defaultBackBtnImage = style == STYLE_PRIMARY ? R.drawable.m4399_xml_selector_titlebar_back_btn_bg
				: R.drawable.m4399_xml_selector_titlebar_back_btn_bg_new;
		int defaultCustomTextColor = style == STYLE_PRIMARY ? R.color.m4399youpai_white_color
				: R.color.m4399youpai_text_normal_color;

		int defaultBgColor = getResources().getColor(resourDefaultBgColor);

		int defaultTextColor = getResources().getColor(resourTextColor);

		int bgColor = typedArray.getColor(1, defaultBgColor);
		setBackgroundColor(bgColor);

		int textColor = typedArray.getColor(10, defaultTextColor);
		setTitleColor(textColor);

		int backBtnBgId = typedArray.getResourceId(0, defaultBackBtnImage);
		setBackBtnImg(backBtnBgId);
		/* 右侧文本 begin */
		boolean isTextViewVisible = typedArray.getBoolean(7,
				false);
		String text = typedArray.getString(4);
		// The 16dp default is converted to pixels because setCustomTextSize treats its value as
		// pixels.
		int defaultSize = DensityUtil.dp2px(getContext(), 16.0F);
		float textSize = typedArray.getDimensionPixelSize(5,
				defaultSize);

		int defaultTextColor2 = getResources().getColor(defaultCustomTextColor);

		int textColor2 = typedArray.getColor(3,
				defaultTextColor2);

		// The text, size and color are applied before visibility. The text button stays GONE
		// unless its boolean attribute is true.
		setCustomText(text);
		setCustomTextSize(textSize);
		setCustomTextColor(textColor2);

		int visibilityTextView = isTextViewVisible ? View.VISIBLE : View.GONE;
		setCustomTextViewVisibility(visibilityTextView);
		/* 右侧文本 end */

		/* 右侧图片按钮 begin */
		int imgBg = typedArray.getResourceId(2, 0);
		boolean isImageButtonVisible = typedArray.getBoolean(6,
				false);
		setCustomImage(imgBg);
		int visibilityImageButton = isImageButtonVisible ? View.VISIBLE : View.GONE;

		setCustomImageButtonVisibility(visibilityImageButton);
		/* 右侧图片按钮 end */
	}

	/**
	 * 设置右侧文字按钮距离边框padding
	 *
	 * @param left 左侧距离
	 * @param top 上侧距离
	 * @param right 右侧距离
	 * @param bottom 下侧距离
	 */
	public void setCustomTextPadding(int left, int top, int right, int bottom) {
		if (customTextView != null) {
			customTextView.setPadding(left, top, right, bottom);
		}
	}

	// 获取自定义的右侧图片按钮
	public ImageButton getCustomImageButton() {
		return customImageButton;
	}

	// 获取自定义的右侧文字按钮
	public TextView getCustomTextView() {
		return customTextView;
	}

	// 获取标题
	public String getTitle() {
		// Returns the text as a plain String, losing any spans.
		return titleView.getText().toString();
	}
	// 获取标题TextView
	public TextView getTitleTextView() {
		return titleView;
	}
	
	// 设置返回按钮图片
	public void setBackBtnImg(int resId) {
		backButton.setImageResource(resId);
	}

	// 设置返回按钮监听器
	public void setBackPressListener(OnClickListener onClickListener) {
		if (backButton != null) {
			backButton.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	// 设置自定义的图片按钮的图片
	public void setCustomImage(int resId) {
		// A resource id of 0 is ignored, leaving the current image.
		if (customImageButton != null && resId != 0) {
			customImageButton.setImageResource(resId);
		}
	}

	// 设置自定义的图片按钮是否显示
	public void setCustomImageButtonVisibility(int visibility) {
		if (customImageButton != null) {
			customImageButton.setVisibility(visibility);
		}
	}

	// 设置自定义的文字按钮的文字内容
	public void setCustomText(String text) {
		if (customTextView != null) {
			customTextView.setText(text);
		}
	}

	// 设置自定义的文字按钮的文字颜色
	public void setCustomTextColor(int color) {
		if (customTextView != null) {
			customTextView.setTextColor(color);
		}
	}

	// 设置自定义的文字按钮的文字大小
	public void setCustomTextSize(float size) {
		if (customTextView != null) {
			// The size is taken as raw pixels, not scaled sp.
			customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	// 设置自定义的文字按钮是否可用
	public void setCustomTextViewEnable(boolean enable) {
		if (customTextView != null) {
			customTextView.setEnabled(enable);
		}
	}

	// 设置自定义的文字按钮是否显示
	public void setCustomTextViewVisibility(int visibility) {
		if (customTextView != null) {
			customTextView.setVisibility(visibility);
		}
	}

	// 设置自定义的图片按钮的点击事件
	public void setOnCustomImageButtonClickListener(OnClickListener onClickListener) {
		if (customImageButton != null) {
			customImageButton.setOnClickListener(onClickListener);
		}
	}

	// 设置自定义的文字按钮的点击事件
	public void setOnCustomTextViewClickListener(OnClickListener onClickListener) {
		if (customTextView != null) {
			customTextView.setOnClickListener(onClickListener);
		}
	}

	// 设置标题栏样式
	public void setStyle(int style) {
		// Any other value leaves the bar unchanged.
		if (style == STYLE_LIGHT) {
			setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));
			setTitleColor(getResources().getColor(R.color.m4399youpai_black_color));
			setBackBtnImg(R.drawable.m4399_xml_selector_titlebar_back_btn_bg_new);
			setCustomTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
		} else if (style == STYLE_PRIMARY) {
			setBackgroundColor(getResources().getColor(R.color.m4399youpai_primary_color));
			setTitleColor(getResources().getColor(R.color.m4399youpai_white_color));
			setBackBtnImg(R.drawable.m4399_xml_selector_titlebar_back_btn_bg);
			setCustomTextColor(getResources().getColor(R.color.m4399youpai_white_color));
		}
	}

	/**
	 * Sets the gravity of the text inside the title view.
	 */
	public void setTextGravity(int gravity) {
		titleView.setGravity(gravity);
	}

	// 设置标题
	public void setTitle(String title) {
		titleView.setText(title);
	}

	// 设置标题文字颜色
	public void setTitleColor(int textColor) {
		titleView.setTextColor(textColor);
	}

	// 设置标题
	public void setTitle(CharSequence title) {
		// Keeps spans or styling in the title, unlike the String overload used by setUI.
		titleView.setText(title);
	}

	/**
	 * This constructor reads no attributes, so XML styling is not applied through it.
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// The typed array is recycled only after setUI has read every value.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
		setUI(typedArray);
		typedArray.recycle();
	}

	/**
	 * 设置右侧图片按钮距离边框padding
	 *
	 * @param left 左侧距离
	 * @param top 上侧距离
	 * @param right 右侧距离
	 * @param bottom 下侧距离
	 */
	public void setCustomImagePadding(int left, int top, int right, int bottom) {
		if (customImageButton != null) {
			customImageButton.setPadding(left, top, right, bottom);
		}
	}
}
