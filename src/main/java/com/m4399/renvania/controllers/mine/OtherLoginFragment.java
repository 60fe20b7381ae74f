/*
 * Performs third-party login through a web page. The login method from the intent is sent as
 * parameter t to fetch a login link, and on success that link opens in a WebView with JavaScript
 * enabled and a bridge object named local_obj. After each page finishes, injected script passes
 * the text of the element with id json to WebViewCallback.showSource. That method decrypts the
 * text, checks the response code, builds a User and hands it to finishLogin, which saves the user
 * and closes the screens.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.OtherLoginDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.DESUtil;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class OtherLoginFragment extends BaseFragment {
    private WebView wvOther;
    private String TAG = "OtherLoginFragment";
    private ToastUtil mToast;
    private OtherLoginDataProvider mOtherLoginDataProvider;
    private ProgressBar mLoadingProgress;
    private String way;                                            //用来决定登陆方式
    /**
     * Holds the message from the last decrypted response; it is shown as a toast when the code is
     * not 100.
     */
    private String message;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_login_otherlogin, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // way is taken from the host activity's intent, not from the intent argument; a missing
        // extra leaves it null.
        super.initIntentData(savedInstanceState, intent);
        //获取登录方式
        way = getActivity().getIntent().getStringExtra("way");
    }

    @Override
    protected void initViews() {
        mToast = new ToastUtil(getActivity());
        wvOther = (WebView) getView().findViewById(R.id.wv_other_login);
        mLoadingProgress = (ProgressBar)getView().findViewById(R.id.pb_loading);
    }

    @Override
    protected void initData() {
        mOtherLoginDataProvider = new OtherLoginDataProvider();
        mOtherLoginDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                mToast.show("加载中，请稍后...");
            }

            @Override
            public void onSuccess() {
                initWeb(mOtherLoginDataProvider.getLink());
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                mToast.show("连接失败，请重试...");
            }
        });
    }

    @Override
    protected void loadData() {
        //加载登陆网页
        RequestParams paramsLogin = new RequestParams();
        paramsLogin.put("t",way);
        mOtherLoginDataProvider.loadData("user-thirdLoginLink.html", 0, paramsLogin);
    }

    private void  initWeb(String url){
        wvOther.loadUrl(url);
        // JavaScript must be on for the injected javascript: call in onPageFinished to run, and
        // local_obj is the name that script calls.
        wvOther.getSettings().setJavaScriptEnabled(true);
        wvOther.addJavascriptInterface(new WebViewCallback(), "local_obj");
        wvOther.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Same rule as the recovery page: a first report of 100 while the bar is at 0 is
                // ignored; otherwise progress is shown and the bar hides at 100.
                if(newProgress!=100||mLoadingProgress.getProgress()!=0){
                    mLoadingProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        wvOther.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load in this WebView, so showSource can be called once per
                // finished page; on a page with no json element the script stops with an error
                // before it reaches the bridge.
                view.loadUrl("javascript:window.local_obj.showSource(document.getElementById('json').innerText);");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Bridge object exposed to page script as local_obj; methods marked JavascriptInterface are
     * called by the WebView on a thread other than the main thread.
     */
    class WebViewCallback {
        @JavascriptInterface
        public void showSource(String source){
            // A plain error object is logged and ignored; any other text is treated as encrypted.
            if (source.startsWith("{\"error\"")){
                LogUtil.i(TAG,"Fail");
                return;
            }
            String json;
            JSONObject Jobject;
            JSONObject content;
            try{
                //解密json
                json = DESUtil.CBCDecrypt("YOUR_KEY", source);
                Jobject = JSONUtils.parseJSONDataFromString(json);
                User user = new User();

                //取得得到的消息提示，指示登陆结果
                message = JSONUtils.getString("message",Jobject);
                //检测Json正确性100通过
                if(!"100".equals(JSONUtils.getString("code",Jobject))){
                    mToast.show(message);
                    return;
                }

                //取得content值用于用于得到UserInfo
                content = JSONUtils.getJSONObject("result",Jobject);

                user.setId(content.getInt("uid"));
                user.setToken(content.getString("token"));
                user.setAuthCode(content.getString("authCode"));
                // The display name falls back to username when nick is empty; getString throws if
                // a key is absent, which ends in the catch below.
                if(content.getString("nick").equals("")){
                    user.setUserNick(content.getString("username"));
                } else {
                    user.setUserNick(content.getString("nick"));
                }
                user.setUserName(content.getString("username"));

                // The picture URL prefers bface and uses avatar only when bface is absent.
                if(content.has("bface")){
                    user.setPictureURL(content.getString("bface"));
                } else {
                    user.setPictureURL(content.getString("avatar"));
                }
                finishLogin(user);
            }catch (Exception e){
                e.printStackTrace();
                mToast.show("登录失败，请重试...");
            }
        }
    }
    /**
     * Completes login: records a Umeng login_success event with a fixed way label, saves the user,
     * then sets result code 10 on the activity returned by RenvaNiaApplication.getActivity() and
     * finishes it before finishing this fragment's own activity.
     */
    private void finishLogin(User user){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("way", "QQ或微博登录");
        MobclickAgent.onEvent(getActivity(), "login_success", map);

        mToast.show("登录成功！");

        //保存用户信息
        UserInfoUtil.saveUser(getActivity(), user);

        Intent i = new Intent();
        RenvaNiaApplication.getActivity().setResult(10, i);
        RenvaNiaApplication.getActivity().finish();
        getActivity().finish();
    }
}
