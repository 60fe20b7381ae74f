/*
 * Process-wide holder for the live SDK's state: the configuration passed to init, the signed-in
 * user's auth values, device identifiers, the chat-account status and the host app's listeners.
 * init must run first; most config-backed getters log an error and return a fixed default or null
 * while the config is null. The HTTP client is set up from the config, and logout,
 * refreshAuthInfo, setUdid and setOaid later keep its shared headers in step with the stored
 * fields. Chat login runs from login through BuildHXUserRequest to loginHxAccount or
 * onBuildHxUserError. release drops listeners and caches and closes the floating window.
 */
package com.renvania.media.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvania.framework.http.RetrofitClient;
import com.renvania.framework.util.AppUtil;
import com.renvania.media.hxchat.BuildHXUserRequest;
import com.renvania.media.hxchat.ChatHelper;
import com.renvania.media.hxchat.LiveLoginActivity;
import com.renvania.media.im.cache.CacheBitmapBySoftRef;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.listener.OnActiveListener;
import com.renvania.media.im.listener.OnActiveProtocolListener;
import com.renvania.media.im.listener.OnBindTPAListener;
import com.renvania.media.im.listener.OnChatListener;
import com.renvania.media.im.listener.OnEnterGamePageListener;
import com.renvania.media.im.listener.OnEventListener;
import com.renvania.media.im.listener.OnHebiChangeListener;
import com.renvania.media.im.listener.OnLogOutputListener;
import com.renvania.media.im.listener.OnLoginListener;
import com.renvania.media.im.listener.OnPersonalListener;
import com.renvania.media.im.listener.OnRechargeListener;
import com.renvania.media.im.listener.OnShareListener;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.manager.MemoryCacheManager;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.retrofit.ApiService;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.util.UAUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

public class LiveManager {

  private static final String TAG = LiveManager.class.getSimpleName();

  /**
   * volatile so that the double-checked locking in getInstance only ever publishes a fully built
   * instance.
   */
  private static volatile LiveManager instance;

  /**
   * Null until init; isInit tests it, and the config-backed getters fall back to defaults while it
   * is null.
   */
  private LiveSDKConfig config;
  private String mAuth;
  private String mAuthCode;
  /**
   * "0" marks that no user is signed in, and logout resets it to that value.
   */
  private String uid = "0";
  private String accessToken;
  /**
   * Starts true and returns to true on logout; loginHxAccount sets it from the chat build result.
   */
  private boolean visitor = true;
  private boolean living = false;
  /**
   * Fallbacks that getUdid and getOaid return when the config has no value of its own; setUdid and
   * setOaid fill them.
   */
  private String udid;
  private String oaid;
  /**
   * The chat (hxchat) account: its nickname, and whether loginHxAccount has logged it in.
   */
  private String nickName;
  private boolean hxLoggedIn;
  /**
   * Told the outcome of setUserInfo and loginError; release does not clear it.
   */
  private LiveLoginActivity.OnLoginResultListener loginResultListener;

  private OnEventListener eventListener;//事件接口
  private OnShareListener shareListener;
  private OnRechargeListener rechargeListener;
  private OnLoginListener loginListener;
  private OnPersonalListener personalListener;
  private OnHebiChangeListener hebiChangeListener;
  private OnLogOutputListener logOutputListener;
  private OnActiveListener activeListener;
  private OnChatListener chatListener;
  private OnEnterGamePageListener enterGamePageListener;
  private OnBindTPAListener bindTPAListener;
  private OnActiveProtocolListener activeProtocolListener;

  /**
   * Built from the config's server URL during init, and rebuilt by getApiService when still null.
   */
  private ApiService apiService;

  /**
   * Created on the first init and kept across later init calls; the image getters return null
   * until then.
   */
  private CacheBitmapBySoftRef bitmapCache;

  private LiveManager() {
  }

  private void initHttpClient() {
    // Without a config, the version header is sent empty; the user agent is set in both branches.
    if (getApplicationContext() != null) {
      RetrofitClient.getInstance().setUserAgent(UAUtil.getUA());
      RetrofitClient.getInstance().addHeader("APIVERSION", AppUtil.getVersionString(getApplicationContext()));
    } else {
      RetrofitClient.getInstance().setUserAgent(UAUtil.getUA());
      RetrofitClient.getInstance().addHeader("APIVERSION", "");
    }
    // Headers go onto the shared RetrofitClient, so they reach every service built from it. The
    // identifier and channel headers are added only when the config carries them.
    RetrofitClient.getInstance().addHeader("APKNAME", getPackageName());
    if (config != null && config.udid != null) {
      RetrofitClient.getInstance().addHeader("MUDID", config.udid);
    }
    if (config != null && config.oaid != null) {
      RetrofitClient.getInstance().addHeader("OAID", config.oaid);
    }
    if (config != null && config.channel != null) {
      RetrofitClient.getInstance().addHeader("CHANNEL", config.channel);
    }
    // The base URL comes from getUrl, so it is rewritten by standIn whenever the renvania.server
    // property is set.
    apiService = RetrofitClient.getInstance().createRetrofit(getUrl()).create(ApiService.class);
  }

  private void closeFloatWindow() {
    // Finds the window manager by class name at run time and calls closeFloatWindowAndRelease on
    // its singleton. Any failure, including the class not being present, is printed and swallowed,
    // so release still completes.
    try {
      Class<?> clazz = Class.forName("com.renvania.media.live.player.window.LiveWindowManager");
      Method getInstance = clazz.getMethod("getInstance");
      Method close = clazz.getMethod("closeFloatWindowAndRelease");
      close.invoke(getInstance.invoke(null));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static LiveManager getInstance() {
    // The outer check avoids locking once the instance exists; the inner check stops two threads
    // that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (LiveManager.class) {
        if (instance == null) {
          instance = new LiveManager();
        }
      }
    }
    return instance;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getAnchorRuleUrl() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return "https://www.liveapp.example/mobile/anchorCert.html";
    } else {
      return config.anchorRuleUrl;
    }
  }

  public ApiService getApiService() {
    // With no config this still builds the service, using the fallback URL and package name and an
    // empty version header.
    if (apiService == null) {
      initHttpClient();
    }
    return apiService;
  }

  public Context getApplicationContext() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return null;
    } else {
      return config.context;
    }
  }

  public Bitmap getBitmap(String name) {
    if (bitmapCache == null) {
      return null;
    } else {
      return bitmapCache.getBitmap(name);
    }
  }

  public int getBitmapDensity() {
    if (bitmapCache != null) {
      return bitmapCache.getDensity();
    } else {
      // 320 is reported until init creates the cache.
      return 320;
    }
  }

  public String getChannel() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return null;
    } else {
      return config.channel;
    }
  }

  public String getClientId() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return null;
    } else {
      return config.clientId;
    }
  }

  public String getIdentifiesId() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return null;
    } else {
      return config.uniqueIdentifier;
    }
  }

  public String getMAuth() {
    return this.mAuth;
  }

  public String getMAuthCode() {
    return this.mAuthCode;
  }

  /**
   * Prefers the config's value, then the one stored by setOaid, and gives null when neither is
   * set; getUdid follows the same order.
   */
  public String getOaid() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
    } else {
      if (config.oaid != null) {
        return config.oaid;
      }
    }
    return oaid;
  }

  public OnActiveListener getOnActiveListener() {
    return activeListener;
  }

  public OnActiveProtocolListener getOnActiveProtocolListener() {
    return this.activeProtocolListener;
  }

  public OnBindTPAListener getOnBindTPAListener() {
    return this.bindTPAListener;
  }

  public OnChatListener getOnChatListener() {
    return chatListener;
  }

  public OnEnterGamePageListener getOnEnterGamePageListener() {
    return this.enterGamePageListener;
  }

  public OnEventListener getOnEventListener() {
    return eventListener;
  }

  public OnHebiChangeListener getOnHebiChangeListener() {
    return this.hebiChangeListener;
  }

  public OnLogOutputListener getOnLogOutputListener() {
    return this.logOutputListener;
  }

  public OnLoginListener getOnLoginListener() {
    return loginListener;
  }

  public OnPersonalListener getOnPersonalListener() {
    return this.personalListener;
  }

  public OnRechargeListener getOnRechargeListener() {
    return rechargeListener;
  }

  public OnShareListener getOnShareListener() {
    return this.shareListener;
  }

  public String getPackageName() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return "com.example.liveapp";
    } else {
      return config.packageName;
    }
  }

  public String getReportUrl() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return "https://m.liveapp.example/report.html";
    } else {
      return config.reportUrl;
    }
  }

  public String getUdid() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
    } else {
      if (config.udid != null) {
        return config.udid;
      }
    }
    return udid;
  }

  public String getUid() {
    return uid;
  }

  /**
   * Both branches pass through standIn, which returns the URL unchanged while the property is
   * unset.
   */
  public String getUrl() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      return standIn("https://mapi.liveapp.example/app/android/v3.9/");
    } else {
      return standIn(config.serverUrl);
    }
  }

  /**
   * Where the setting renvania.server is set (README: "Stand-ins"), an outside URL
   * scheme://host/path becomes ${renvania.server}/host/path.
   */
  private static String standIn(String url) {
    String server = System.getProperty("renvania.server");
    // The URL is returned untouched when the property is unset, the URL is null, or it already
    // starts with the server value. Otherwise only a leading lowercase scheme and its "://" are
    // replaced by the server value plus "/", and a URL without such a scheme comes back unchanged.
    return server == null || url == null || url.startsWith(server) ? url : url.replaceFirst("^[a-z]+://", server + "/");
  }

  /**
   * synchronized so that concurrent init calls don't interleave the config and client setup. A
   * null config throws rather than clearing state, and a repeat call replaces the config and
   * rebuilds the HTTP client but keeps the bitmap cache.
   */
  public synchronized void init(LiveSDKConfig config) {
    if (config == null) {
      throw new IllegalArgumentException("配置项为空！");
    } else {
      this.config = config;
      if (this.bitmapCache == null) {
        this.bitmapCache = new CacheBitmapBySoftRef();
      }
      initHttpClient();
    }
  }

  /**
   * Starts the gift, resource, config and chat-face loads; it reads or changes none of
   * LiveManager's own fields.
   */
  public void initResources(Context context) {
    GiftManager.getInstance().init(context);
    GiftManager.getInstance().requestGift();
    ResourceManager.getInstance().init(context);
    ResourceManager.getInstance().requestResource();
    ConfigManager.getInstance().getConfig(context);
    ChatFaceManager.getInstance().loadFaceList();
  }

  /**
   * The float window defaults to allowed and mobile network play to not allowed, both read from
   * the "renvaniaConfig" preferences.
   */
  public boolean isAllowFloatWindowPlay(Context context) {
    return SharedPreferencesUtil.getBoolean(context, "renvaniaConfig", "allowFloatWindowPlay", true);
  }

  public boolean isAllowMobileNetworkPlay(Context context) {
    return SharedPreferencesUtil.getBoolean(context, "renvaniaConfig", "allowMobileNetworkPlay", false);
  }

  public boolean isInit() {
    return this.config != null;
  }

  public boolean isLiving() {
    return this.living;
  }

  public boolean isThirdAPP() {
    if (config == null) {
      LogUtil.e(TAG, "配置数据已被回收...");
      // Without a config, the SDK counts as running inside a third-party app, which sends
      // setUserInfo's success to onThirdAppSuccess.
      return true;
    } else {
      return config.thirdPartyApp;
    }
  }

  public boolean isVisitor() {
    return this.visitor;
  }

  public void loginError() {
    // Clears the auth state first, then posts a failed LoginEvent and calls onLoginFail.
    this.logout();
    EventBus.getDefault().post(new LoginEvent(false));
    if (loginResultListener != null) {
      loginResultListener.onLoginFail();
    }
  }

  public void logout() {
    // Removing the two auth headers makes later requests go out without auth. Device headers,
    // listeners, hxLoggedIn and nickName are left as they are.
    mAuth = null;
    mAuthCode = null;
    uid = "0";
    accessToken = null;
    RetrofitClient.getInstance().removeHeader("MAUTH");
    RetrofitClient.getInstance().removeHeader("MAUTHCODE");
    setVisitor(true);
  }

  public void refreshAuthInfo(String mAuth, String mAuthCode) {
    this.mAuth = mAuth;
    this.mAuthCode = mAuthCode;
    // The fields are stored even when empty, but the headers change only when both values are
    // non-empty, so an empty pair leaves any earlier headers on the client.
    if (!TextUtils.isEmpty(mAuth) && !TextUtils.isEmpty(mAuthCode)) {
      RetrofitClient.getInstance().addHeader("MAUTH", mAuth);
      RetrofitClient.getInstance().addHeader("MAUTHCODE", mAuthCode);
    }
  }

  public void release() {
    // Clears all twelve host listeners but not loginResultListener. It then empties the image
    // cache, releases the gift, resource and memory managers, and closes the floating window last.
    // The config, auth state and apiService are kept, so isInit stays true.
    setOnEventListener(null);
    setOnShareListener(null);
    setOnRechargeListener(null);
    setOnLoginListener(null);
    setOnPersonalListener(null);
    setOnChatListener(null);
    setOnHebiChangeListener(null);
    setOnLogOutputListener(null);
    setOnActiveListener(null);
    setOnEnterGamePageListener(null);
    setOnBindTPAListener(null);
    setOnActiveProtocolListener(null);
    if (bitmapCache != null) {
      bitmapCache.clear();
    }
    GiftManager.getInstance().release();
    ResourceManager.getInstance().release();
    MemoryCacheManager.getInstance().release();
    closeFloatWindow();
  }

  public void setAllowFloatWindowPlay(Context context, boolean floatWindowPlay) {
    SharedPreferencesUtil.putBoolean(context, "renvaniaConfig", "allowFloatWindowPlay", floatWindowPlay);
  }

  public void setAllowMobileNetworkPlay(Context context, boolean allowMobileNetworkPlay) {
    // Updates the player's static flag for the running process as well as the stored preference;
    // setAllowFloatWindowPlay only writes the preference.
    PlayerConfig.sAllowMobileNetworkPlay = allowMobileNetworkPlay;
    SharedPreferencesUtil.putBoolean(context, "renvaniaConfig", "allowMobileNetworkPlay", allowMobileNetworkPlay);
  }

  public void setBitmapDensityMultiple(int multiple) {
    // Ignored before init, since the cache does not exist yet.
    if (bitmapCache != null) {
      bitmapCache.setDensityMultiple(multiple);
    }
  }

  public void setLiveStatus(boolean isLiving) {
    this.living = isLiving;
  }

  public void setOnActiveListener(OnActiveListener listener) {
    this.activeListener = listener;
  }

  public void setOnActiveProtocolListener(OnActiveProtocolListener listener) {
    this.activeProtocolListener = listener;
  }

  public void setOnBindTPAListener(OnBindTPAListener listener) {
    this.bindTPAListener = listener;
  }

  public void setOnChatListener(OnChatListener listener) {
    this.chatListener = listener;
  }

  public void setOnEnterGamePageListener(OnEnterGamePageListener listener) {
    this.enterGamePageListener = listener;
  }

  public void setOnEventListener(OnEventListener listener) {
    this.eventListener = listener;
  }

  public void setOnHebiChangeListener(OnHebiChangeListener listener) {
    this.hebiChangeListener = listener;
  }

  public void setOnLogOutputListener(OnLogOutputListener listener) {
    this.logOutputListener = listener;
  }

  public void setOnLoginListener(OnLoginListener listener) {
    this.loginListener = listener;
  }

  public void setOnPersonalListener(OnPersonalListener listener) {
    this.personalListener = listener;
  }

  public void setOnRechargeListener(OnRechargeListener listener) {
    this.rechargeListener = listener;
  }

  public void setOnShareListener(OnShareListener listener) {
    this.shareListener = listener;
  }

  public void setUdid(String h5Udid) {
    // Empty values are ignored. Otherwise the value is stored, copied into the config when there
    // is one so that getUdid returns it, and sent as the MUDID header from then on; setOaid does
    // the same for OAID.
    if (TextUtils.isEmpty(h5Udid)) return;
    this.udid = h5Udid;
    if (config != null) {
      config.udid = this.udid;
    }
    RetrofitClient.getInstance().addHeader("MUDID", h5Udid);
  }

  public void setUserInfo(String mAuth, String mAuthCode, String uid) {
    // This overload clears accessToken to null.
    this.setUserInfo(mAuth, mAuthCode, uid, null);
  }

  public void setVisitor(boolean visitor) {
    this.visitor = visitor;
  }

  public void setUserInfo(String mAuth, String mAuthCode, String uid, String accessToken) {
    // Stores the user and refreshes the auth headers before announcing success, so EventBus
    // subscribers and the result listener see the new state; visitor is not changed here.
    this.uid = uid;
    this.accessToken = accessToken;
    this.refreshAuthInfo(mAuth, mAuthCode);
    EventBus.getDefault().post(new LoginEvent(true));
    if (loginResultListener != null) {
      if (isThirdAPP()) {
        loginResultListener.onThirdAppSuccess();
      } else {
        loginResultListener.onRenvaNiaSuccess();
      }
    }
  }

  public void setOaid(String oaid) {
    if (TextUtils.isEmpty(oaid)) return;
    this.oaid = oaid;
    if (config != null) {
      config.oaid = oaid;
    }
    RetrofitClient.getInstance().addHeader("OAID", oaid);
  }

  public Bitmap getBitmap(String name, int height, int width) {
    if (bitmapCache == null) {
      return null;
    } else {
      return bitmapCache.getBitmap(name, height, width);
    }
  }

  /**
   * Same state update as setUserInfo, but posts no LoginEvent and calls no result listener.
   */
  void applyUserInfo(String mAuth, String mAuthCode, String uid, String accessToken) {
    this.uid = uid;
    this.accessToken = accessToken;
    this.refreshAuthInfo(mAuth, mAuthCode);
  }

  /**
   * The chat account is logged in once loginHxAccount has run, until a build error.
   */
  public boolean isLoggedIn() {
    return hxLoggedIn;
  }

  /**
   * Builds (or fetches) the chat account of the current user, or of a visitor without auth, on the
   * live API; the answer goes to loginHxAccount or onBuildHxUserError.
   */
  public void login() {
    // Reads mAuth and mAuthCode at call time, so refreshAuthInfo or setUserInfo must come first
    // for a signed-in user.
    new BuildHXUserRequest(getUrl(), mAuth, mAuthCode).start();
  }

  public void loginHxAccount(String username, String password, String nickName, boolean isVisitor) {
    this.nickName = nickName;
    // Set before ChatHelper.login is called, so isLoggedIn reflects the build result rather than
    // the outcome of the chat sign-in.
    this.hxLoggedIn = true;
    setVisitor(isVisitor);
    ChatHelper.getInstance().login(username, password);
  }

  public void onBuildHxUserError(String message) {
    LogUtil.e(TAG, "build chat user: " + message);
    // Clears the chat login flag and passes the message to ChatHelper, which reports the failure.
    this.hxLoggedIn = false;
    ChatHelper.getInstance().notifyLoginFailure(message);
  }

  public String getNickName() {
    return nickName;
  }

  /**
   * After the app login in LiveLoginActivity, the chat account is built again for the new user.
   */
  public void notifyAppLoginSuccess() {
    login();
  }

  public void setLoginResultListener(LiveLoginActivity.OnLoginResultListener listener) {
    this.loginResultListener = listener;
  }
}
