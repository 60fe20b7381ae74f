package cn.m4399.common.callback;

import app.ui.web.BaseFragment;

/**
 * 页面回调
 */
public interface PageCallback {

  /**
   * 页面关闭
   */
  void onClose();

  /**
   * 页面返回
   */
  void onBackPressed();

  /**
   * 页面返回结果
   */
  void onResult(BaseFragment src, int result);
}
