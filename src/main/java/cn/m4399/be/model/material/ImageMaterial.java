/*
 * Image ad material: it reads an image URL from the material JSON, downloads the bitmap with the
 * shared Volley ImageLoader in fillContent, and reports readiness and size from that cached
 * bitmap.
 */
package cn.m4399.be.model.material;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.Beware.abs.AbsNativeBe;
import cn.m4399.be.api.MobileBes;
import cn.m4399.support.AppContext;
import cn.m4399.support.Result;
import cn.m4399.be.support.ResultCallback;

import cn.m4399.ad.R;
import ad.sdk.AdSizeCalculator;
import ad.sdk.AdViewFactory;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

public class ImageMaterial extends BeMaterial {

    // Cached image content.
    private Bitmap mBitmap;
    // Whether the image content is loaded.
    private boolean mIsPrepared;

    /**
     * Stays null without an img object, and is empty when img lacks url; either way checkArgs
     * fails.
     */
    private String mUrl;

    public ImageMaterial(JSONObject material) {
        super(material);
        JSONObject image = material.optJSONObject("img");
        if (image != null) {
            mUrl = image.optString("url");
        }
    }

    private boolean checkArgs() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public void fillContent(final ResultCallback<BeMaterial> callback) {
        // No URL: fails at once with code 18 and makes no network call.
        if (!checkArgs()) {
            callback.onResult(new Result<BeMaterial>(18, false,
                    R.string.m4399be_error_fill_img_content, this));
            return;
        }

        AppContext.getImageLoader().get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader may first call onResponse with a null bitmap when the image
                // is not cached; only a call carrying a bitmap completes the fill and marks the
                // material prepared.
                if (response.getBitmap() != null) {
                    mBitmap = response.getBitmap();
                    callback.onResult(new Result<BeMaterial>(0, true, "success", ImageMaterial.this));
                    // The image content is loaded successfully.
                    mIsPrepared = true;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A download failure reports code 17, with the same message as the missing-URL
                // case.
                callback.onResult(new Result<BeMaterial>(17, false,
                        R.string.m4399be_error_fill_img_content, ImageMaterial.this));
            }
        });
    }

    @Override
    public MobileBes.Native.MaterialType getDescriptor() {
        return MobileBes.Native.MaterialType.Image;
    }

    public Bitmap getImage() {
        return mBitmap;
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public View inflate(View.OnClickListener closeListener, AdViewFactory factory,
                        AdSizeCalculator sizeCalculator, BeArchetype archetype) {
        return factory.createImageView(closeListener, this, sizeCalculator, archetype.getAdCloseMode());
    }

    @Override
    public AbsNativeBe.MediaInfo transform() {
        // Width and height come from mBitmap, so this must follow a successful fillContent.
        return new MobileBes.Native.BitmapItem(mUrl, mBitmap.getWidth(), mBitmap.getHeight(), mBitmap);
    }
}
