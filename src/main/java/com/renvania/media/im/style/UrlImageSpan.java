/*
 * An image span that first shows a local placeholder resource and fetches a bitmap from a URL the
 * first time its drawable is requested. When the bitmap arrives, it is wrapped and sized, then
 * written into ImageSpan's private drawable field by reflection. Re-setting the TextView's text
 * then makes layout and drawing run again with the new image. Every instance uses the ALIGN_CENTER
 * placement from CustomImageSpan.
 */
package com.renvania.media.im.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;

import app.image.ImageLoader;

import java.lang.reflect.Field;

public class UrlImageSpan extends CustomImageSpan{
    private TextView textView;
    private String url;
    private boolean drawableLoaded = false;
    private int boundsWidth;
    private int boundsHeight;


    public UrlImageSpan(Context context, int resourceId,String url, TextView textView) {
        // Zero bounds mean the loaded image keeps its intrinsic size.
        this(context,resourceId,url,textView,0,0);
    }


    @Override
    public Drawable getDrawable() {
        // drawableLoaded turns true only after a successful swap, so each getDrawable call before
        // then (getSize and draw both make one) starts another load request.
        if(!drawableLoaded&&!TextUtils.isEmpty(url)&&textView!=null){
            ImageUtil.loadBitmap(textView.getContext(), url, new ImageLoader.RequestListener<Bitmap>() {
                @Override
                public boolean onException(Exception e) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, boolean isFirstResource, boolean isMemoryCache) {
                    if(resource.isRecycled()){
                        return false;
                    }
                    if(textView==null||textView.getContext()==null){
                        return false;
                    }

                    // Setting the density before wrapping makes BitmapDrawable scale its intrinsic
                    // size against the resources' display density.
                    resource.setDensity(LiveManager.getInstance().getBitmapDensity());

                    Drawable drawable = new BitmapDrawable(textView.getContext().getResources(),resource);
                    // Both sizes must be non-zero to apply fixed bounds; if either is 0 the
                    // intrinsic size is used.
                    if(boundsWidth!=0&&boundsHeight!=0){

                        drawable.setBounds(0,0,boundsWidth,boundsHeight);
                    }else{
                        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    }
                    try {
                        // ImageSpan.getDrawable returns mDrawable when it is set, so the next
                        // super.getDrawable() call yields the loaded bitmap instead of the
                        // placeholder.
                        Field field = ImageSpan.class.getDeclaredField("mDrawable");
                        field.setAccessible(true);
                        field.set(UrlImageSpan.this,drawable);

                        // Clears DynamicDrawableSpan's cached weak reference so cached lookups
                        // read the new drawable rather than the placeholder.
                        Field drawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        drawableRef.setAccessible(true);
                        drawableRef.set(UrlImageSpan.this,null);

                        drawableLoaded =true;
                        // Assigning the same text back re-lays out the TextView, so getSize and
                        // draw run again with the new bounds.
                        textView.setText(textView.getText());




                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }catch (NoSuchFieldException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onBefore() {

                }
            });
        }

        // Until the swap finishes, this returns the placeholder decoded from resourceId.
        return super.getDrawable();
    }

    public UrlImageSpan(Context context, int resourceId, String url, TextView textView, int boundsWidth, int boundsHeight) {
        // resourceId is the placeholder shown until the URL bitmap loads.
        super(context, resourceId,ALIGN_CENTER);
        this.url = url;
        this.textView = textView;
        this.boundsWidth=boundsWidth;
        this.boundsHeight=boundsHeight;

    }

}
