/*
 * Draws a band of a bitmap stretched to fill the view: the band starts at cropX, cropY, and its
 * height keeps the view's aspect ratio against the bitmap's full width. Nothing is drawn until
 * onSizeChanged has given a non-zero size.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ChatImageBgView extends View {

    private int viewWidth;
    private int viewHeight;
    private int cropX;//X方向起始截取点
    private int cropY;//Y方向起始截取点
    private Bitmap bitmap;

    public ChatImageBgView(Context context) {
        super(context);
    }

    public ChatImageBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropBitmap(Bitmap bitmap, int cropX, int cropY){//截取位图
        this.bitmap = bitmap;
        this.cropX = cropX;
        this.cropY = cropY;
        this.invalidate();//刷新界面
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (bitmap != null && !bitmap.isRecycled() && viewWidth != 0 && viewHeight != 0){
            int x = cropX; //被裁剪图像左上角x坐标
            int y = cropY; //被裁剪图像左上角y坐标
            // Example: a 300×200 view and a 900×1000 bitmap give cropHeight 200·900/300 = 600;
            // cropY 500 would end at 1100, so y moves up to 400.
            int cropHeight = viewHeight * bitmap.getWidth() / viewWidth;//需要截取的高度
            // 超出原图底部时上移截取起点，但不小于0
            if (y + cropHeight > bitmap.getHeight()) {
                y = bitmap.getHeight() - cropHeight;
                if (y < 0) {
                    y = 0;
                }
            }
            //来源图片绘制Rect,这里的width属于原图像的width
            Rect rect = new Rect(x, y, bitmap.getWidth(), cropHeight + y);
            //设置图片绘制Rect
            Rect rect2 = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(bitmap, rect, rect2, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Redraws because onDraw skips drawing until both sizes are known.
        this.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        setCropBitmap(bitmap, 0, 0);
    }

    public void clear(){
        this.bitmap = null;
        this.invalidate();
    }
}
