/*
 * Extends Volley's NetworkImageView so that bitmaps delivered to it can be passed through
 * DrawableFilter objects and shown as the drawable they return.
 */
package cn.m4399.giab.support.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    private DrawableFilter[] drawableFilters;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each filter gets a new BitmapDrawable wrapping bm. If the drawable left after the loop
        // is non-null it is shown; otherwise, or with no filters set, the bitmap is set as usual.
        if (drawableFilters != null) {
            Drawable drawable = null;
            for (DrawableFilter f : drawableFilters) {
                drawable = f.apply(new BitmapDrawable(bm));
            }
            if (drawable != null) {
                super.setImageDrawable(drawable);
                return;
            }
        }
        super.setImageBitmap(bm);
    }

    public interface DrawableFilter {
        Drawable apply(Drawable drawable);
    }
}
