/*
 * Shows the detail page of an APK-type video ad, with icon, name, size, download count, labels, up
 * to five screenshot thumbnails and an action button, plus a full-screen screenshot gallery.
 * onCreate reads the VideoMaterial from the "ad_material" intent extra and starts an enter
 * transition with a DetailsEnterListener built on this activity. populateDetails and
 * setupListeners fill and wire the views from the material's TargetApk action. populateDetails
 * stores screenShots, which the thumbnail row, the pager adapter, the indicator text and the
 * margin logic then share. openGallery builds the ViewPager on first use, and a back press closes
 * an open gallery before it leaves the page.
 */
package cn.m4399.ad.control.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.be.model.action.BeAction;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.ActivityUtils;
import cn.m4399.support.AppContext;
import cn.m4399.support.InflaterHolder;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.support.transition.EasyTransition;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;

public class AndroidGameDetails extends FragmentActivity {

    /**
     * Null until the first openGallery call, and hideGallery and showGalleryAt use it as set
     * there.
     */
    private ViewPager screenshotGallery;
    /**
     * Package-private, and read by populateDetails and setupListeners; it is null if the intent
     * has no "ad_material" extra.
     */
    VideoMaterial material;
    /**
     * Assigned in populateDetails, so the adapter, the indicator and the thumbnail margins all
     * need that method to have run first.
     */
    private SerializableJSONArray screenShots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.m4399ad_activity_target_details);
        // The cast throws ClassCastException if the extra holds some other Serializable type.
        material = (VideoMaterial) getIntent().getSerializableExtra(
                "ad_material");

        EasyTransition.enter(this, 200, new DetailsEnterListener(this));
    }

    final void populateDetails() {
        // This cast throws unless the action is a TargetApk. VideoAdFragment opens this page
        // only when isApkType() is true.
        BeAction.TargetApk action = (BeAction.TargetApk) material.getAdAction();
        screenShots = action.getScreenShots();

        ((NetworkImageView) findViewById(R.id.m4399ad_id_iv_target_icon))
                .setImageUrl(action.getIconUrl(), AppContext.getImageLoader());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_name)).setText(
                action.getAppName());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc)).setText(
                action.getLongDesc());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_apk_size)).setText(
                getString(R.string.m4399ad_fmt_target_apk_size,
                        action.getSizeInByte() / 1024.0f / 1024.0f));
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_download_amount))
                .setText(formatDownloadAmount(action.getAmountDownload()));

        // Each label gets its own freshly inflated TextView with a right margin from resources,
        // added to the container in array order.
        JSONArray labels = action.getLabels();
        LinearLayout container = findViewById(
                R.id.m4399ad_id_ll_target_labels_container);
        for (int i = 0; i < labels.length(); i++) {
            String label = labels.optString(i);
            TextView tvLabel = (TextView) inflateView(
                    R.layout.m4399ad_tv_target_label);
            tvLabel.setText(label);

            // inflateView passes no parent, so the XML root's layout params are dropped and must
            // be supplied here.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) params).rightMargin =
                    getDimensionSize(R.dimen.m4399ad_iv_target_label_margin);

            container.addView(tvLabel, params);
        }

        container = findViewById(
                R.id.m4399ad_id_ll_target_screenshot_container);
        // With no screenshots the whole thumbnail row is hidden instead of being left empty.
        if (screenShots.length() == 0) {
            container.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < screenShots.length(); i++) {
                // Only indices 0 to 4 get thumbnails, but the gallery adapter still pages through
                // every entry.
                if (i >= 5) {
                    break;
                }
                String screenshot = screenShots.optString(i);
                NetworkImageView ivScreenshot = (NetworkImageView) inflateView(
                        R.layout.m4399ad_iv_target_screenshot_thumbnail);
                ivScreenshot.setImageUrl(screenshot, AppContext.getImageLoader());
                // Each thumbnail's listener is given that thumbnail's own index i.
                ivScreenshot.setOnClickListener(new ScreenshotThumbnailListener(this, i));
                container.addView(ivScreenshot, screenshotLayoutParams(i));
            }
        }

        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc_title))
                .setText(R.string.m4399ad_target_desc_title);
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc)).setText(
                Html.fromHtml(action.getLongDesc()));

        // Show a button to execute the ad action.
        findViewById(R.id.m4399ad_id_btn_ad_action)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Hides the gallery container and plays a fade-out on the pager, which openGallery must
     * already have set.
     */
    final void hideGallery() {
        // Hide gallery.
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container).
                setVisibility(View.GONE);
        screenshotGallery.startAnimation(
                AnimationUtils.loadAnimation(AppContext.getContext(),
                        R.anim.m4399ad_anim_fade_out));
    }

    /**
     * Wires the close control and the action button, whose label comes from the ad action's
     * getActionText.
     */
    final void setupListeners() {
        // Close the current details page or gallery.
        findViewById(R.id.m4399ad_id_close_page_or_dialog)
                .setOnClickListener(new DetailsCloseListener(this));

        // Execute the ad action.
        ((Button) findViewById(R.id.m4399ad_id_btn_ad_action)).
                setText(material.getAdAction().getActionText());
        findViewById(R.id.m4399ad_id_btn_ad_action)
                .setOnClickListener(new DetailsActionListener(this));
    }

    /**
     * Keeps the position text in step with the page the user swipes to; scroll progress and state
     * changes are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(
                int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing.
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing.
        }
    }

    /**
     * Its page count is read from screenShots on each call, so it covers the full array, not just
     * the five thumbnails.
     */
    class ScreenshotAdapter extends PagerAdapter {

        private ScreenshotAdapter() {
        }

        @Override
        public int getCount() {
            return screenShots.length();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough here.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NetworkImageView ivOverall = (NetworkImageView) inflateView(
                    R.layout.m4399ad_iv_target_screenshot_overall);
            ivOverall.setImageUrl(screenShots.optString(position), AppContext.getImageLoader());

            // Click to exit.
            ivOverall.setOnClickListener(new ScreenshotOverallListener(this));

            // The page is added to the pager here and removed again in destroyItem.
            container.addView(ivOverall);
            return ivOverall;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private boolean isGalleryShown() {
        return findViewById(R.id.m4399ad_id_fl_target_screenshot_container).
                getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the 1-based position over the total, e.g. position 0 with four screenshots gives 1 and
     * 4.
     */
    private void updateIndicator(int position) {
        ((TextView) findViewById(R.id.m4399ad_id_target_screenshot_indicator)).
                setText(getString(R.string.m4399ad_fmt_target_gallery_indicator,
                        position + 1, screenShots.length()));
    }

    /**
     * Makes the container visible, jumps to the page without smooth scrolling and fades in.
     * updateIndicator is called directly because PageChangeListener reacts only to page
     * selections.
     */
    private void showGalleryAt(int indicator) {
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container).
                setVisibility(View.VISIBLE);
        screenshotGallery.setCurrentItem(indicator, false);
        screenshotGallery.startAnimation(
                AnimationUtils.loadAnimation(AppContext.getContext(),
                        R.anim.m4399ad_anim_fade_in));

        // Update the indicator.
        updateIndicator(indicator);
    }

    /**
     * The first call looks up the pager and attaches one adapter and one page listener; later
     * calls reuse them.
     */
    final void openGallery(int indicator) {
        if (screenshotGallery == null) {
            screenshotGallery = (ViewPager) findViewById(
                    R.id.m4399ad_id_target_screenshot_gallery);
            screenshotGallery.setAdapter(new ScreenshotAdapter());
            screenshotGallery.addOnPageChangeListener(new PageChangeListener());
        }

        showGalleryAt(indicator);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open gallery first; only when no gallery is shown does it leave the page.
        if (isGalleryShown()) {
            hideGallery();
        } else {
            // Content and the close control become INVISIBLE, which keeps their layout space,
            // before the 150 ms exit transition runs.
            findViewById(R.id.m4399ad_id_ll_detail_content)
                    .setVisibility(View.INVISIBLE);
            findViewById(R.id.m4399ad_id_close_page_or_dialog)
                    .setVisibility(View.INVISIBLE);
            EasyTransition.exit(AndroidGameDetails.this, 150);
        }
    }

    private int getDimensionSize(int id) {
        return ResourceUtils.getResources().getDimensionPixelSize(id);
    }

    /**
     * Inflates with no parent and attachToRoot false, so callers supply layout params when they
     * add the view.
     */
    private View inflateView(int layoutId) {
        return InflaterHolder.getInflater().inflate(layoutId, null, false);
    }

    /**
     * Below 10000 the raw count goes to the plain format. From 10000 up it is passed in units of
     * ten thousand as a double, e.g. 25000 gives 2.5 and exactly 10000 gives 1.0.
     */
    private String formatDownloadAmount(long amount) {
        if (amount < 10000) {
            return getString(R.string.m4399ad_fmt_target_download_amount_1,
                    amount);
        } else {
            return getString(R.string.m4399ad_fmt_target_download_amount_10k,
                    amount / 10000.0);
        }
    }

    /**
     * Sizes a thumbnail from the landscape or portrait dimension resources. The right margin is
     * left off only for the last screenshot, e.g. with three screenshots indices 0 and 1 get it
     * and index 2 does not.
     */
    private LinearLayout.LayoutParams screenshotLayoutParams(int indicator) {
        int width;
        int height;
        if (ActivityUtils.isLandscape(this)) {
            width = getDimensionSize(
                    R.dimen.m4399ad_iv_target_screenshot_w_landscape);
            height = getDimensionSize(
                    R.dimen.m4399ad_iv_target_screenshot_h_landscape);
        } else {
            width = getDimensionSize(
                    R.dimen.m4399ad_iv_target_screenshot_w_portrait);
            height = getDimensionSize(
                    R.dimen.m4399ad_iv_target_screenshot_h_portrait);
        }

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, height);
        if (indicator != screenShots.length() - 1) {
            // 非最后一张截图，需要右边距。
            params.rightMargin = getDimensionSize(
                    R.dimen.m4399ad_iv_target_screenshot_margin);
        }
        return params;
    }

}
