/*
 * A phone-number registration screen: the user enters a phone number, requests an SMS code, types
 * the code and a password, and submits. Requesting a code is a two-step chain: getTime fetches a
 * server timestamp, and only its success callback calls sendCode, which signs the phone number
 * with that time. Every text watcher calls isRegister, so the register button's enabled state
 * always reflects all three fields. Submitting goes through getRegisterInfo. On a success code it
 * saves the returned user, sets a result on the application-held activity and closes the screens.
 */
package com.m4399.renvania.controllers.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.MessageCodeProvider;
import com.m4399.renvania.dataprovider.mine.RegisterDataProvider;
import com.m4399.renvania.dataprovider.mine.TimeDataProvider;
import com.m4399.renvania.util.AddressCheckUtil;
import com.m4399.renvania.util.DESUtil;
import com.m4399.renvania.util.SignUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.TimeCountUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterByPhoneFragment extends BaseFragment {
	private String TAG = RegisterByPhoneFragment.class.getSimpleName();

	private EditText etPhone, etPhoneCode, etPassword;
	private TextView tvLogin;
	private ImageButton ibtnPhoneDelete, ibtnPasswordDelete,
			ibtnPasswordvisibility;
	private Button btnGetCode, btnRegister;

	/**
	 * Tracks which of the two input types the password field has. It starts false to match the
	 * masked type set in initViews, and only the visibility button flips it.
	 */
	private boolean passwordVisible;
	private LinearLayout llRegisterByPhone;

	private ToastUtil mToast;
	/**
	 * Each request builds a new provider and stores it here, because its listener reads the
	 * response code, message, time or user back from that same instance after loading.
	 */
	private TimeDataProvider mTimeDataProvider;
	private MessageCodeProvider mMessageCodeProvider;
	private RegisterDataProvider mRegisterDataProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View layout = inflater.inflate(
				R.layout.m4399_fragment_register_by_phone, container, false);

		return layout;
	}

	@Override
	protected void initViews() {
		// Every lookup here goes through getView(), so this only works after onCreateView has
		// returned the inflated layout.
		mToast = new ToastUtil(getActivity());
		passwordVisible = false;
		etPhone = (EditText) getView().findViewById(R.id.et_phone);
		etPhoneCode = (EditText) getView().findViewById(R.id.et_phone_code);
		etPassword = (EditText) getView().findViewById(R.id.et_password);
		ibtnPhoneDelete = (ImageButton) getView().findViewById(
				R.id.ibtn_phone_delete);
		ibtnPasswordDelete = (ImageButton) getView().findViewById(
				R.id.ibtn_password_delete);
		ibtnPasswordvisibility = (ImageButton) getView().findViewById(
				R.id.ibtn_visibility);
		btnGetCode = (Button) getView().findViewById(R.id.btn_getcode);
		btnRegister = (Button) getView().findViewById(R.id.btn_register);
		tvLogin = (TextView) getView().findViewById(R.id.tv_login);
		// The login link does not open another screen; it just finishes the host activity.
		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

		llRegisterByPhone = (LinearLayout) getView().findViewById(
				R.id.rl_register_by_phone);
		// Tapping the background hides the soft keyboard for whichever view has focus. The
		// listener returns true only when the hide call reports success, so otherwise the touch is
		// not consumed.
		llRegisterByPhone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Activity activity = getActivity();
				if (activity != null) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentFocus = activity.getCurrentFocus();
					if (imm != null && currentFocus != null) {
						return imm.hideSoftInputFromWindow(
								currentFocus.getWindowToken(), 0);
					}
				}
				return false;
			}
		});

		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The phone number is trimmed before checking, so a field holding only spaces
				// counts as empty and the clear button stays hidden.
				if (etPhone.getText().toString().trim().equals("")) {
					ibtnPhoneDelete.setVisibility(View.GONE);
				} else {
					ibtnPhoneDelete.setVisibility(View.VISIBLE);
				}

				// The get-code button follows the phone format check alone. isRegister is then
				// rerun because the same edit can also change whether registering is allowed.
				if (AddressCheckUtil.isPhoneNum(etPhone.getText().toString()
						.trim())) {
					btnGetCode.setEnabled(true);
				} else {
					btnGetCode.setEnabled(false);
				}
				isRegister();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ibtnPhoneDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires onTextChanged, which also disables the get-code and
				// register buttons; the GONE call hides the button right away as well.
				etPhone.setText("");
				ibtnPhoneDelete.setVisibility(View.GONE);
			}
		});

		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						"register_button_getcode_click");
				// The code itself is requested from getTime's success callback, not from here.
				getTime();
			}
		});

		etPhoneCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isRegister();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etPassword.getText().toString().trim().equals("")) {
					ibtnPasswordDelete.setVisibility(View.GONE);
				} else {
					ibtnPasswordDelete.setVisibility(View.VISIBLE);
				}

				isRegister();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ibtnPasswordDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPassword.setText("");
				ibtnPasswordDelete.setVisibility(View.GONE);
			}
		});

		ibtnPasswordvisibility.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						"register_byusername_button_password_visible_click");
				// Each branch swaps the icon and the input type. Changing the input type resets
				// the cursor, so setSelection puts it back at the end of the text.
				if (!passwordVisible) {
					ibtnPasswordvisibility.setImageResource(R.drawable.m4399_png_login_password_visible_btn_true);
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					etPassword.setSelection(etPassword.getText().toString()
							.length());
					passwordVisible = true;
				} else {
					ibtnPasswordvisibility.setImageResource(R.drawable.m4399_png_login_password_visible_btn_false);
					etPassword
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
					etPassword.setSelection(etPassword.getText().toString()
							.length());
					passwordVisible = false;
				}

			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						"register_button_register_click");
				getRegisterInfo();
			}
		});
	}

	/**
	 * Enables registering only when the trimmed phone passes isPhoneNum, the password is non-empty
	 * and the trimmed code is non-blank. The password is not trimmed here, so a password of "   "
	 * with a valid phone and code "1234" enables the button, although getRegisterInfo later trims
	 * it to empty.
	 */
	private void isRegister() {
		if (AddressCheckUtil.isPhoneNum(etPhone.getText().toString().trim())
				&& !etPassword.getText().toString().equals("")
				&& !etPhoneCode.getText().toString().trim().equals("")) {
			btnRegister.setEnabled(true);
		} else {
			btnRegister.setEnabled(false);
		}
	}

	/**
	 * Builds the code request from the trimmed phone number and the server time passed in. The
	 * sign covers the same two values, so both must match what is sent.
	 */
	private void sendCode(String time) {
		RequestParams paramsCode = new RequestParams();
		paramsCode.put("phone", etPhone.getText().toString().trim());
		paramsCode.put("timestamp", time);
		paramsCode.put("sign",
				SignUtil.getSign(etPhone.getText().toString().trim(), time));
		mMessageCodeProvider = new MessageCodeProvider();
		mMessageCodeProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onBefore() {

					}

					@Override
					public void onSuccess() {
						// On response code 100, the get-code button gets a 60000 ms countdown with
						// 1000 ms ticks, that is up to 60 ticks. Any other code shows the server's
						// message instead.
						if (mMessageCodeProvider.getCode() == 100) {
							TimeCountUtil timeCountUtil = new TimeCountUtil(
									getActivity(), 60000L, 1000L, btnGetCode);
							timeCountUtil.start();
							mToast.show("发送成功！");
						} else {
							mToast.show(mMessageCodeProvider.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType,
							JSONObject result) {

					}
				});
		mMessageCodeProvider.loadData("user-getRegPhoneCode.html", 1,
				paramsCode);
	}

	// Fetches the server timestamp used to sign the SMS code request
	private void getTime() {
		mTimeDataProvider = new TimeDataProvider();
		mTimeDataProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onBefore() {

					}

					@Override
					public void onSuccess() {
						// Running sendCode only here ties each code request to a freshly fetched
						// server time.
						sendCode(mTimeDataProvider.getTime());
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType,
							JSONObject result) {
						// A failed time fetch ends the chain, so no code request is sent.
						mToast.show("获取验证码失败，请稍后重试");
					}
				});
		mTimeDataProvider.loadData("http://mapi.api.example/app/ios/ac-t.html",
				0, null);
	}

	private void getRegisterInfo() {
		String phone = etPhone.getText().toString().trim();
		// The trimmed plain password is used only inside the sign; the request carries the DES-CBC
		// encrypted form. The sign takes "1" (the same value as the info field), the plain
		// password, the phone and the untrimmed SMS code, in that order.
		String passwordOld = etPassword.getText().toString().trim();
		String password = DESUtil.CBCEncrypt(etPassword.getText().toString()
				.trim());
		RequestParams paramsRegister = new RequestParams();
		paramsRegister.put("phone", phone);
		paramsRegister.put("password", password);
		paramsRegister.put("deviceIdentifier",
				SystemInfoUtil.getDeviceIdentifier());
		paramsRegister.put("info", "1");
		paramsRegister.put("smsCaptcha", etPhoneCode.getText().toString());
		paramsRegister
				.put("sign",
						SignUtil.getSign("1", passwordOld, phone,
								etPhoneCode.getText().toString()));
		mRegisterDataProvider = new RegisterDataProvider();
		mRegisterDataProvider
				.setLoadDataEventListener(new ILoadDataEventListener() {

					@Override
					public void onBefore() {
						mToast.show("请稍后...");
					}

					@Override
					public void onSuccess() {
						// Response code 360 shows the wrong-code toast, 100 is treated as success,
						// and any other code shows the server's own message.
						if (mRegisterDataProvider.getCode() == 360) {
							mToast.show("验证码不正确");
						} else if (mRegisterDataProvider.getCode() == 100) {
							Activity activity = getActivity();
							// If the fragment is already detached, getActivity() returns null, so
							// the application's stored activity serves as the Context for
							// analytics and for saving the user.
							Activity context = activity != null ? activity
									: RenvaNiaApplication.getActivity();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("way", "手机注册");
							MobclickAgent
									.onEvent(context, "register_success",map);
							mToast.show("注册成功！");
							UserInfoUtil.saveUser(context,
									mRegisterDataProvider.getUser());
							Intent intent = new Intent();
							// Result code 10 is set on the application's stored activity, which is
							// then finished. This fragment's own activity is finished too, but
							// only while it is still attached.
							RenvaNiaApplication.getActivity().setResult(
									10, intent);
							RenvaNiaApplication.getActivity().finish();
							if (activity != null) {
								activity.finish();
							}
						} else {
							mToast.show(mRegisterDataProvider.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content,
							HttpRequestFailureType failureType,
							JSONObject result) {
						// Runs for transport-level failures; server-side rejections arrive through
						// onSuccess with a non-100 code.
						mToast.show("注册失败，请检查网络后重试");
					}
				});
		mRegisterDataProvider.loadData("user-smsRegister.html", 1,
				paramsRegister);
	}
}
