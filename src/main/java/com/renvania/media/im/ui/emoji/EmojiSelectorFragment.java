/*
 * Hosts the emoji picker: it reads the orientation and the anchor uid from its arguments, and in
 * initView places a LiveEmojiFragment for that orientation into its container, passing on any
 * selection listener set before then. It also tracks whether the user belongs to the anchor's
 * guild fan group. A GuardianRelationObserver handles the replies and updates the guardianUser and
 * netError flags, which callers read through isGuardianUser and isNetError. The request itself is
 * sent by getGuardianRelation.
 */
package com.renvania.media.im.ui.emoji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.retrofit.observer.GuardianRelationObserver;

public class EmojiSelectorFragment extends BaseFragment {

  private LiveEmojiFragment.OnLiveEmojiSelected emojiSelectedListener;
  private boolean verticalScreen;

  //公会粉丝团请求接口
  private GuardianRelationObserver guardianObserver;
  /**
   * Stays true until a reply says otherwise, so a caller that reads it before any reply, or after
   * a network failure, sees a member.
   */
  private boolean guardianUser = true;//是否是公会成员
  /**
   * Starts true, so initData sends no request by itself. It turns false only when
   * getGuardianRelation ran without a uid or an observer, and a later initData then retries.
   */
  private boolean guardianRequested = true;//是否请求过接口
  private String anchorUid;//接口请求参数
  private boolean netError;//网络异常

  public static EmojiSelectorFragment newInstance(boolean isVerticalScreen, String uid) {
    EmojiSelectorFragment fragment = new EmojiSelectorFragment();
    Bundle args = new Bundle();
    args.putBoolean("isVerticalScreen", isVerticalScreen);
    args.putString("anchorUid", uid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.m4399_ypsdk_fragment_emoji_selector;
  }

  @Override protected void initData(@Nullable Bundle state) {

    //公会成员获取接口回调
    guardianObserver = new GuardianRelationObserver() {
      @Override protected void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        // Code 102 is the only failure treated as a definite answer. Any other code only sets
        // netError and keeps the previous guardianUser value.
        if (code == 102) {  //非公会成员
          guardianUser = false;
          netError = false;
        } else {    //网络失败
          netError = true;
        }
      }

      @Override protected void onSuccess() {
        super.onSuccess();
        // If the activity is gone, both flags keep their earlier values.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
          return;
        }

        //成功，如果0 代表无效 1 代表生效
        if (getGuardianRelationInfo() != null
            && getGuardianRelationInfo().getIsValid() == 1) {
          guardianUser = true;
        } else {
          guardianUser = false;
        }

        netError = false;
      }
    };

    //获取公会粉丝团接口
    if (!guardianRequested) {
      getGuardianRelation();
    }
  }

  @Override protected void initView(@Nullable ViewGroup container, @Nullable Bundle state) {
    tryLazyLoad();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Reading the arguments here fills verticalScreen and anchorUid as soon as newInstance attaches
   * the bundle, before initView builds the child.
   */
  @Override public void setArguments(@Nullable Bundle args) {
    super.setArguments(args);
    if (null != args) {
      verticalScreen = args.getBoolean("isVerticalScreen");
      anchorUid = args.getString("anchorUid");
    }
  }

  private void tryLazyLoad() {
    // Runs from initView, so the listener must be set before then; a later setOnLiveEmojiSelected
    // only stores it and does not reach a child that is already added. Replace swaps out any
    // earlier child in the container, and commitAllowingStateLoss lets the commit go through even
    // after state was saved.
    LiveEmojiFragment liveEmojiFragment = LiveEmojiFragment.newInstance(verticalScreen);
    if (null != emojiSelectedListener) {
      liveEmojiFragment.setOnLiveEmojiSelected(emojiSelectedListener);
    }
    getChildFragmentManager().beginTransaction()
        .replace(R.id.fl_emoji_container, liveEmojiFragment)
        .commitAllowingStateLoss();
  }

  public void setOnLiveEmojiSelected(LiveEmojiFragment.OnLiveEmojiSelected selected) {
    emojiSelectedListener = selected;
  }

  /**
   * 获取公会粉丝团接口，需要主播ID
   */
  public void getGuardianRelation() {
    // With an empty uid, or before initData has created the observer, nothing is sent and
    // guardianRequested is cleared.
    if (!TextUtils.isEmpty(anchorUid) && guardianObserver != null) {
      loadData(LiveManager.getInstance().getApiService().getGuardianRelation(anchorUid),
          guardianObserver);
      guardianRequested = true;
    } else {
      guardianRequested = false;
    }
  }

  public boolean isGuardianUser() {
    return guardianUser;
  }

  public boolean isNetError() {
    return netError;
  }
}
