/*
 * Hosts ActiveDetailPageFragment in the default layout with a black status bar. The static
 * enterActivity overloads all end in enterActivityWithReport, which packs activeId, url,
 * activeTitle and reportInfo into the intent extras; missing values become id 0 and empty strings.
 * Activity results are forwarded to ShareUtil, and the back key is offered to the fragment first.
 */
package com.m4399.renvania.controllers.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.ViewUtil;
import com.renvania.media.im.entity.ReportInfo;

public class ActiveDetailPageActivity extends BaseActivity {

    public static final String NO_ACTIVE_ID = "-1";

    /**
     * Created with the activity so onBackPressed can consult it; setContentFragment installs it in
     * onCreate.
     */
    private ActiveDetailPageFragment contentFragment = new ActiveDetailPageFragment();

    /**
     * 通过url打开游拍活动
     *
     * @param context 上下文对象
     * @param id      活动id
     * @param url     页面url,通过传入此url打开页面
     */
    public static void enterActivity(Context context, int id, String url, String activityTitle) {
        enterActivityWithReport(context, id, url, activityTitle, null);
    }

    public static void enterActivity(Context context, int id) {
        // Passes empty url and title, so only the id identifies the page.
        enterActivity(context, id, "", "");
    }

    /**
     * 通过url打开游拍活动
     *
     * @param context 上下文对象
     * @param url     页面url,通过传入此url打开页面
     */
    public static void enterActivity(Context context, String url) {

        enterActivity(context, 0, url, "");
    }

    public static void enterActivity(Context context, String url, String activityTitle) {

        enterActivity(context, 0, url, activityTitle);
    }

    public static void enterActivityWithReport(Context context, int id, String url, String activeTitle, ReportInfo reportInfo) {
        // A null context is ignored instead of throwing.
        if (context == null) return;
        Intent intent = new Intent(context, ActiveDetailPageActivity.class);
        intent.putExtra("activeId", id);
        intent.putExtra("url", url);
        intent.putExtra("activeTitle", activeTitle);
        intent.putExtra("reportInfo", reportInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        ViewUtil.setStatusBarColor(this, R.color.m4399youpai_black_color);
        setContentFragment(contentFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded after super, so fragments still receive them too.
        ShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null) {
            // True from the fragment means it consumed the press, so the activity stays open.
            if (contentFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
