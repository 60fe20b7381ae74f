/*
 * Runs the favorites check and add requests for a video through one lazily created, shared
 * instance that owns both network providers and their callbacks. Callers set the auth header map,
 * and for checks a result listener, before calling checkCollect or addCollect, because each
 * request sends whatever map is stored at that moment. A check reports true to the listener when
 * the response code is 100 and false for any other code. When an add succeeds, a guide dialog
 * appears the first time, tracked by a flag in the "phoneFirst" preferences, and a toast appears
 * every time after that. The onBefore and onFailure callbacks do nothing, so callers hear nothing
 * when a request fails.
 */
package com.m4399.renvania.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.mine.CollectActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.play.CollectAddProvider;
import com.m4399.renvania.dataprovider.play.CollectCheckProvider;
import com.m4399.renvania.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class CollectManager {

	private String TAG = "CollectManager";

	/**
	 * Built on the first getInstance call and kept afterwards; the Context passed on later calls
	 * is ignored, so setContext must be used to point it at the current screen.
	 */
	private static CollectManager mCollectManager;

	/**
	 * Used for preferences, the dialog and starting the favorites screen; the add callback casts
	 * it to Activity, so it must be an Activity when an add succeeds.
	 */
	private Context mContext;
	private ToastUtil mToast;

	private CollectCheckProvider mCollectChecker;
	private CollectAddProvider mCollectAdder;

	private Map<String, String> mAuthHeader;

	private CollectCheckEventListener mCollectCheckEventListener;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private CollectManager(Context context) {
		mToast = new ToastUtil(context);
		mContext = context;
		initDataProvider();
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static CollectManager getInstance(Context context) {
		if (mCollectManager == null) {
			mCollectManager = new CollectManager(context);
		}
		return mCollectManager;
	}

	/**
	 * 初始化数据提供器
	 */
	private void initDataProvider() {
		mCollectChecker = new CollectCheckProvider();
		mCollectAdder = new CollectAddProvider();
		// Listeners are attached once here and reused by every later request on the same provider.
		mCollectChecker.setLoadDataEventListener(new ILoadDataEventListener() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {
				// mCollectCheckEventListener is called without a null check, so
				// setCollectCheckEventListener must run before a check completes.
				if (mCollectChecker.getCode() == 100) {
					mCollectCheckEventListener.onFinish(true);

				} else {
					mCollectCheckEventListener.onFinish(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
			}
		});
		mCollectAdder.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {

				// Nothing is shown unless the code is 100 and a context is set.
				if (mCollectAdder.getCode() == 100 && mContext != null) {
					preferences = mContext.getSharedPreferences("phoneFirst",
							mContext.MODE_PRIVATE);
					// The flag defaults to true, so the dialog path is taken only until the flag
					// below is written false; every later successful add only toasts.
					if (preferences.getBoolean("firststart", true)) {
						editor = preferences.edit();
						editor.putBoolean("firststart", false);
						// The flag is committed before the dialog is built, so the dialog will not
						// appear again even if the user dismisses it.
						editor.commit();
						SpannableString spannableString = new SpannableString(
								mContext.getString(R.string.content_dialog_add_collect));
						// Span ends are exclusive, so this colors characters 8–9 and the next span
						// colors 12–15; the resource text must be at least 16 characters long.
						spannableString.setSpan(new ForegroundColorSpan(
								0xFFF06B4C), 8, 10,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(
								0xFFF06B4C), 12, 16,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						final AlertDialog myDialog = new AlertDialog.Builder(
								mContext).create();
						// show is skipped for a finishing activity or a dialog that is already
						// showing.
						if (!((Activity) mContext).isFinishing()
								&& !myDialog.isShowing()) {
							myDialog.show();
						}

						// The custom layout becomes the window content; the title, content and two
						// buttons below are looked up by id from that window.
						myDialog.getWindow().setContentView(
								R.layout.m4399_view_dialog);

						TextView tv_title = (TextView) myDialog.getWindow()
								.findViewById(R.id.tv_title);
						tv_title.setText(R.string.title_dialog_default);

						TextView tv_content = (TextView) myDialog.getWindow()
								.findViewById(R.id.tv_content);
						tv_content.setText(spannableString);

						Button btn_true = (Button) myDialog.getWindow()
								.findViewById(R.id.btn_true);
						btn_true.setText(R.string.button_dialog_add_collect_true);
						Button btn_false = (Button) myDialog.getWindow()
								.findViewById(R.id.btn_false);
						btn_false
								.setText(R.string.button_dialog_add_collect_false);

						// 确认按钮：打开收藏页
						myDialog.getWindow().findViewById(R.id.btn_true)
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Request code 6 is what the calling activity's
										// onActivityResult will receive when the favorites screen
										// returns.
										Intent intent = new Intent(mContext,
												CollectActivity.class);
										((Activity) mContext)
												.startActivityForResult(intent,
														6);
										myDialog.dismiss();
									}
								});
						myDialog.getWindow().findViewById(R.id.btn_false)
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										myDialog.dismiss();
									}
								});

					} else {
						// Second and later successful adds end here with a plain success toast.
						mToast.show(mContext.getResources().getString(
								R.string.add_collect_success));
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {

			}
		});
	}

	/**
	 * 添加收藏
	 * 
	 * @param videoId
	 */
	public void addCollect(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		// mAuthHeader stays null until setAuthHeader is called.
		mCollectAdder.addHeaders(mAuthHeader);
		mCollectAdder.loadData("favorite-add.html", 0, params);
	}

	/**
	 * 检测收藏
	 * 
	 * @param videoId
	 */
	public void checkCollect(int videoId) {
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		// Uses the same stored header map as addCollect, so setAuthHeader covers both requests.
		mCollectChecker.addHeaders(mAuthHeader);
		mCollectChecker.loadData("favorite-check.html", 0, params);
	}

	/**
	 * 设置授权信息
	 * 
	 * @param authHeader
	 */
	public void setAuthHeader(Map<String, String> authHeader) {
		mAuthHeader = authHeader;
	}

	/**
	 * 设置检测结果回调监听器
	 * 
	 * @param collectCheckEventListener
	 */
	public void setCollectCheckEventListener(
			CollectCheckEventListener collectCheckEventListener) {
		this.mCollectCheckEventListener = collectCheckEventListener;
	}

	/**
	 * 收藏检测回调
	 * 
	 */
	public interface CollectCheckEventListener {
		void onFinish(boolean isCollected);
	}

}
