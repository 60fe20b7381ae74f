/*
 * Inflates a target's action area into a caller's parent view and fills it with that target's
 * details. There are three kinds of target: an app, a mini game and a URL. The app and mini-game
 * paths share inflateActionArea, which sets the name and description and loads the icon from a
 * URL, rounding its corners when the bitmap arrives. The app path then relabels the action button
 * if the app is already installed. The URL path only fills the description text.
 */
package app.ad.view.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.be.model.action.BeAction;
import cn.m4399.support.InflaterHolder;
import cn.m4399.be.support.image.ImageLoadCallback;

import com.android.volley.toolbox.NetworkImageView;

public class ActionAreaBinder {
    public void bindApkAction(BeAction.TargetApk targetApk, ViewGroup parentView) {
        // The returned view is the parent itself, because inflateActionArea attaches the layout to
        // parentView. The button lookup below therefore searches the whole parent.
        View targetArea = inflateActionArea(
                targetApk.getAppIcon(),
                targetApk.getAppName(),
                targetApk.getShortDesc(),
                R.layout.m4399be_merge_app_action_area, parentView);

        // The play label is set only for installed apps; otherwise the button keeps its label from
        // the layout.
        if (targetApk.isAppInstalled()) {
            TextView actionButton = targetArea.findViewById(R.id.m4399be_id_btn_be_action);
            actionButton.setText(R.string.m4399be_action_play);
        }
    }

    public void bindUrlAction(BeAction.TargetUrl targetUrl, ViewGroup parentView) {
        // With attachToRoot true, inflate returns parentView rather than the layout's own root.
        View targetArea = InflaterHolder.getInflater().inflate(R.layout.m4399be_merge_url_action_area,
                parentView, true);

        TextView urlDesc = targetArea.findViewById(R.id.m4399be_id_tv_target_desc);
        urlDesc.setText(targetUrl.getUrlDesc());
    }

    public void bindMiniGameAction(BeAction.TargetMiniGame targetMiniGame, ViewGroup parentView) {
        inflateActionArea(
                targetMiniGame.getGameIcon(),
                targetMiniGame.getGameName(),
                targetMiniGame.getGameDesc(),
                R.layout.m4399be_merge_minigame_action_area, parentView);
    }

    private View inflateActionArea(String imgUrl, String title, String desc, int layoutMergeId, ViewGroup parentView) {
        View targetArea = InflaterHolder.getInflater().inflate(layoutMergeId, parentView, true);

        NetworkImageView targetIcon = targetArea.findViewById(R.id.m4399be_id_iv_target_icon);
        // The callback hands the default success handling a rounded copy instead of the downloaded
        // bitmap.
        targetIcon.setImageUrl(imgUrl, new ImageLoadCallback() {
            @Override
            protected void onGetImageSuccess(String url, Bitmap bitmap) {
                super.onGetImageSuccess(url, roundCorners(targetIcon, bitmap));
            }
        });

        TextView appName = targetArea.findViewById(R.id.m4399be_id_tv_target_name);
        appName.setText(title);

        TextView appDesc = targetArea.findViewById(R.id.m4399be_id_tv_target_desc);
        appDesc.setText(desc);

        return targetArea;
    }

    /**
     * Draws an opaque rounded square of side min(width, height) at the top-left corner, then draws
     * the source over it with SRC_IN, so source pixels survive only inside that shape. The output
     * keeps the source size: a 120x80 bitmap gives a 120x80 result where only the left 80x80
     * square shows, with corners of the dimension-resource radius, and the rest is transparent.
     */
    private Bitmap roundCorners(NetworkImageView iconView, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int minSize = bitmap.getWidth();
        if (bitmap.getWidth() > bitmap.getHeight()) {
            minSize = bitmap.getHeight();
        }

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, minSize, minSize);
        final RectF rectF = new RectF(rect);
        final float roundPx = iconView.getResources()
                .getDimensionPixelOffset(R.dimen.m4399be_video_down_app_icon);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters; SRC_IN keeps the source's own colours wherever
        // the mask is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are equal, so the square is cropped from the top-left
        // corner without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
