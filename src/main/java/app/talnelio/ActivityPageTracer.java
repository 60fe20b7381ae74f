/*
 * Builds a text trace naming an activity's current page from five parts: the trace handed over by
 * the previous page, the from parameter of the launch URI, a title or subtitle, a page parameter
 * and a suffix. Setters store one part and rebuild when it changed. A changed trace is copied into
 * the static TRACE_BUFFER while the activity reports running. injectIntoIntent sends the trace to
 * the next activity, where parseFromIntent reads it back, so parseFromIntent should run before the
 * first getTalneLio.
 */
package app.talnelio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvania.framework.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityPageTracer {

    public static final String TRACE_EXTRA_KEY = "intent.extra.activity.trace";
    /**
     * Static, so every tracer of both classes shares it; FragmentPageTracer.addTrace overwrites it
     * and FragmentPageTracer.injectIntoIntent sends it on.
     */
    public static final StringBuilder TRACE_BUFFER = new StringBuilder(); // 当前运行页面的标识
    private BaseActivity activity;
    private String talneLio = "";      // 页面标识
    private String traceExtra = "";     // 上一页的标识
    private String pageParam = "";      // 页面参数
    private String suffix = "";         // 后缀
    private String fromSource = "";     // 来源标志
    private String titleText = "";      // 标记文字
    // 副标题, titleText 为空时使用
    private String subtitle = "";


    public ActivityPageTracer(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds first, so parts stored without a rebuild, such as traceExtra, fromSource and
     * suffix, are included.
     */
    public String getTalneLio() {
        updateTrace();
        return talneLio;
    }

    /**
     * 设置后缀
     *
     * @param suffix
     */
    public void setSuffix(String suffix) {
        // Stores without rebuilding; the new suffix appears at the next getTalneLio or the next
        // setter call that changes a value.
        this.suffix = suffix;
    }


    /**
     * 页面或对话框参数设置
     *
     * @param pageParam
     */
    public void setPageParam(String pageParam) {
        if (!this.pageParam.equals(pageParam)) {
            this.pageParam = pageParam;
            updateTrace();
        }
    }


    /**
     * 页面标题
     *
     * @param pageTitle
     */
    public void setTitle(String pageTitle) {

        if (!this.titleText.equals(pageTitle)) {

            this.titleText = pageTitle;
            updateTrace();
        }

    }


    public boolean hasTitle() {

        return !(TextUtils.isEmpty(subtitle))
                || !(TextUtils.isEmpty(titleText));
    }


    /**
     * 设置副标题
     * @param key
     */
    public void setSubtitle(String key) {

        // key must not be null, since equals is called on it; the subtitle only reaches the trace
        // while titleText is empty.
        if (!key.equals(this.subtitle)) {

            subtitle=key;
            updateTrace();
        }
    }


    /**
     * 解析intent中的参数
     *
     * @param savedInstanceState
     */
    public void parseFromIntent(Bundle savedInstanceState) {

        // traceExtra is null when the extra is absent, and updateTrace treats that like empty.
        // This method does not rebuild the trace; getTalneLio does.
        Intent intent = activity.getIntent();

        // #1.先获取TRACE
        traceExtra = intent.getStringExtra(TRACE_EXTRA_KEY);

        //#2.获得FROM标识

        if (intent.getData() != null && intent.getData().getScheme() != null) {

            String requestURI = intent.getData().toString();

            // 检测来源
            Pattern p = Pattern.compile("[?&]+from+=([^&]*)(&?)");
            Matcher m = p.matcher(requestURI);
            // Takes the from query parameter's value up to the next '&': for data ending in
            // ?id=3&from=push&x=1, fromSource becomes push. A URI without it gives unknownScheme,
            // and an intent with no URI or scheme keeps the previous fromSource.
            if (m.find()) {

                fromSource = m.group(1);
            } else {

                fromSource = "unknownScheme";
            }
        }

    }


    private void updateTrace() {

        String oldTalneLio = "";

        // Parts join in a fixed order with '-' before each, except pageParam, which is appended as
        // is. For example, traceExtra Home, fromSource push, title Detail, pageParam -Intro and
        // suffix v2 give Home-push-Detail<P>-Intro-v2.
        if (!TextUtils.isEmpty(traceExtra)) {

            oldTalneLio += traceExtra;
        }

        if (!TextUtils.isEmpty(fromSource)) {

            oldTalneLio += "-" + fromSource;
        }

        if (!TextUtils.isEmpty(titleText)) {

            oldTalneLio+="-"+titleText + "<P>";
        } else if (!TextUtils.isEmpty(subtitle)) {

            oldTalneLio+="-"+subtitle + "<P>";

        }


        if (!TextUtils.isEmpty(this.pageParam)) {

            oldTalneLio += this.pageParam;
        }

        if (!TextUtils.isEmpty(suffix)) {

            oldTalneLio += "-" + suffix;
        }

        if (!oldTalneLio.equals(this.talneLio)) {

            this.talneLio = oldTalneLio;
            // An unchanged rebuild skips this block, so a buffer overwritten by another page keeps
            // that value until syncTraceBuffer runs; when activity.isRunning() is false the buffer
            // is left alone too.
            if (activity.isRunning()) {
                ActivityPageTracer.TRACE_BUFFER.delete(0, ActivityPageTracer.TRACE_BUFFER.length());
                ActivityPageTracer.TRACE_BUFFER.append(talneLio);
            }
            Log.d(ActivityPageTracer.class.getSimpleName(), activity.getClass().getSimpleName() + "<><><>pageTrace<><><>" + talneLio);

        }
    }

    /**
     * 如果有不一致，则更新
     */
    public void syncTraceBuffer() {

        // Uses the cached trace without rebuilding it; the buffer is replaced only when the text
        // differs.
        if (!(ActivityPageTracer.TRACE_BUFFER.toString().equals(talneLio))) {

            ActivityPageTracer.TRACE_BUFFER.delete(0, ActivityPageTracer.TRACE_BUFFER.length());
            ActivityPageTracer.TRACE_BUFFER.append(talneLio);
        }
    }

    /**
     * 设置 Extra值
     *
     * @param intent
     */
    public void injectIntoIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        if (null == extras) {
            extras = new Bundle();
        }
        // getTalneLio rebuilds the trace before it is written into the intent.
        extras.putString(TRACE_EXTRA_KEY, getTalneLio());
        intent.putExtras(extras);
    }

}
