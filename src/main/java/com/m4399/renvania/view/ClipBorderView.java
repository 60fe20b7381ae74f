/*
 * Draws a translucent dark mask over everything outside a crop frame. In rectangle mode onDraw
 * computes the frame from the view width, padding and ratio, then fills four bands around it and
 * strokes its border. In round mode onDraw only draws maskBitmap, which createMask builds with a
 * clear circle and a stroked ring. Because of that, createMask must run with the view size before
 * a round frame is drawn.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.renvania.R;

/**
 * 显示可裁剪区域的自定义View。
 * 例如：可编辑图片的“宽”、“高”、“框体宽度”、“线颜色”。
 */
public class ClipBorderView extends View {
	
	/**
	 * When true, onDraw uses maskBitmap alone, and the ratio and padding are not read at draw
	 * time.
	 */
	private boolean round;
	
	/**
	 * 默认比例宽
	 */
	public static final int DEFAULT_WIDTH_RATIO = 1;
	/**
	 * 默认比例高
	 */
	public static final int DEFAULT_HEIGHT_RATIO = 1;

	
	/**
	 * 默认线颜色
	 */
	public static final int DEFAULT_LINE_COLOR = Color.WHITE;
	
	/**
	 * 边距
	 */
	public int padding = 80;
	
	/**
	 * 矩形线宽
	 */
	private float strokeWidth = 2;

	/**
	 * 比例宽
	 */
	public int ratioWidth ;

	/**
	 * 比例高
	 */
	public int ratioHeight ;
	
	/**
	 * 线颜色
	 */
	private int lineColor ;
	
	private Bitmap maskBitmap ;
	
	private Canvas maskCanvas ;

	private int innerWidth ;
	
	private int innerHeight ;
	
	private static final int MASK_COLOR = 0x66000000 ;
	
	private Paint paint ;
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() ;
		int h = getHeight() ;
		//绘制
		paint.reset();
		paint.setAntiAlias(true);
		if (round) {
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		} else {

			// Example: w 1000, padding 80 and a 1:1 ratio give an 840 x 840 frame. With h 1200 the
			// top band ends at 180 and the bottom band starts at 1020.
			innerWidth = w - 2 * padding;
			innerHeight = innerWidth * ratioHeight / ratioWidth;

			//设置非模板区域透明度的画笔
			paint.setColor(MASK_COLOR);
			paint.setStyle(Style.FILL);
			//矩形上
			canvas.drawRect(0, 0, w, (h - innerHeight) / 2, paint);
			//矩形下
			canvas.drawRect(0, (h + innerHeight) / 2, w, h, paint);
			//矩形左
			canvas.drawRect(0, (h - innerHeight) / 2, padding, (h + innerHeight) / 2, paint);
			//矩形右
			canvas.drawRect(innerWidth + padding, (h - innerHeight) / 2, w, (h + innerHeight) / 2, paint);



			//设定画笔绘制矩形
			paint.setColor(lineColor);
			// The border is stroked on the frame edge itself, with the band fills drawn first.
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Style.STROKE);
			canvas.drawRect(padding, (h - innerHeight) / 2, w - padding, (h + innerHeight) / 2, paint);
		}
		
	}
	
	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
	}

	public void setLineHeight(int lineHeight){
		this.ratioHeight = lineHeight;
	}
	
	public void setLineWidth(int lineWidth){
		this.ratioWidth = lineWidth;
	}

	public boolean isRound() {
		return round;
	}


	public int getLineColor() {
		return lineColor;
	}

	public int getLineHeight() {
		return ratioHeight;
	}

	public int getLineWidth() {
		return ratioWidth;
	}

	public void setRound(boolean round) {
		this.round = round;
	}

	public ClipBorderView(Context context) {
		this(context, null);
	}
	public ClipBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Indexes 0 to 5 of this styleable feed lineColor, ratioHeight, round, ratioWidth, padding
		// and strokeWidth; the array is recycled once all six are read.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClipBorderView, defStyle, 0);
		
		// Sets this instance's ratio.
		ratioWidth = ta.getInteger(3, DEFAULT_WIDTH_RATIO);
		ratioHeight = ta.getInteger(1, DEFAULT_HEIGHT_RATIO);
		
		lineColor = ta.getColor(0, DEFAULT_LINE_COLOR);
		round = ta.getBoolean(2, false);
		strokeWidth = ta.getDimensionPixelSize(5, 2);
		padding = ta.getDimensionPixelSize(4, 80);
        ta.recycle();
		
		paint = new Paint();

	}
	/**
	 * 生成画图遮罩，在非圆形下没有使用
	 */
	public void createMask(int w,int h){
		// The circle's diameter is the width minus both paddings; ratioWidth and ratioHeight play
		// no part.
		innerWidth = w - 2 * padding;
		innerHeight = innerWidth;
		//画笔
		paint.reset();
		paint.setColor(lineColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);

		maskBitmap =Bitmap.createBitmap(w, h, Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(MASK_COLOR);
		// The ring is stroked in lineColor on top of the translucent fill.
		maskCanvas.drawCircle(w / 2f, h / 2f,innerHeight / 2f, paint);
		//设置画笔
		paint.reset();
		// DST_IN with a source alpha of 0 clears the destination under the filled path. The circle
		// inside the ring, smaller by strokeWidth, becomes fully transparent. Example: w 1000 and
		// padding 80 draw a ring of radius 420 and clear a radius of 418.
		paint.setAlpha(0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(1);
		Path path = new Path();
		path.addCircle(w / 2f, h / 2f, innerHeight / 2f - strokeWidth, Path.Direction.CCW);
		maskCanvas.drawPath(path, paint);
	}
	
}
