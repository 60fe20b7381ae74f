/*
 * Runs the account login screen. It checks the username, password and optional captcha, sends a
 * signed login request, and on success saves the returned user and closes the host activity with
 * result 10. The captcha works as a chain: getTime fetches a server timestamp, its success calls
 * getCode, and getCode sets captchaId, which the login button and getLoginInfo read to decide
 * whether a captcha must be typed and signed. Each login attempt also writes the name into the
 * LoginHistory table, which saveHistory keeps to five rows, and into shared preferences, which
 * loadUser reads back. WeChat login sends an auth request through the SDK, and onResume later
 * picks up the stored response and posts its code to the server.
 */
package com.m4399.renvania.controllers.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.LoginHistoryAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.CodeDataProvider;
import com.m4399.renvania.dataprovider.mine.LoginDataProvider;
import com.m4399.renvania.dataprovider.mine.TimeDataProvider;
import com.m4399.renvania.db.HistoryDAOImpl;
import com.m4399.renvania.util.DESUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;
import com.renvania.media.library.util.KeyboardUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.SignUtil;
import com.m4399.renvania.util.SwitchCheckUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

	private Button mBtnLogin;
	private EditText mEtUserName;
	private EditText mEtPassword;
	private ImageButton mIbtnVisibility;
	private ImageButton mIbtnUsernameDel;
	private ImageButton mIbtnPasswordDel;
	private ImageButton mIbtnExpansion;
	private ImageView mIbtnCode;
	private LinearLayout mLinearCode;
	private LoginHistoryAdapter mLoginHistoryAdapter;
	/**
	 * Records which input type the password field has, so the eye button knows which way to
	 * toggle.
	 */
	private boolean passwordVisible;
	/**
	 * True while the history drop-down is shown; every path that hides the list also resets this
	 * flag and the arrow icon.
	 */
	private boolean historyVisible;
	private boolean hasHistory;
	private CodeDataProvider mCodeDateProvider;
	private LoginDataProvider mLoginDataProvider;
	private TimeDataProvider mTimeDataProvider;
	private LoginDataProvider mWXLoginDataProvider;
	private String captcha;
	/**
	 * Empty means the server has not asked for a captcha. getCode replaces it with the id from
	 * each captcha response, and the login button and getLoginInfo branch on whether it is empty.
	 */
	private String captchaId = "";
	private EditText mEtCode;
	private ListView mlvHistory;
	private HistoryDAOImpl loginHistoryDao;
	/**
	 * Names read from LoginHistory by initHistroy; the adapter gets the same list, and its size
	 * sets the drop-down height.
	 */
	private List<String> use;
	private TextView mTvForget;
	private TextView mTvRegister;
	private LinearLayout mBtnQQ;
	private LinearLayout mBtnWb;
	private LinearLayout mBtnWx;
	private String TAG = "LoginFragment";
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	private boolean hasWX = false;
	/**
	 * Last WeChat response, taken from the application in onResume.
	 */
	private BaseResp resp;
	private RelativeLayout mRlLogin;

	private ToastUtil mToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.m4399_fragment_login, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These calls use view fields that initViews binds, so the views must already be bound.
		// The stored name is filled in first, then the history list is loaded, and then the
		// timestamp-then-captcha requests start, so the captcha row appears only once the server
		// returns a non-empty id.
		loadUser();
		initHistroy();
		getTime();
	}

	@Override
	protected void initViews() {

		passwordVisible = false;
		historyVisible = false;
		hasHistory = false;
		mToast = new ToastUtil(getActivity());

		mEtUserName = (EditText) getView().findViewById(R.id.et_username);
		mEtPassword = (EditText) getView().findViewById(R.id.et_password);
		mEtCode = (EditText) getView().findViewById(R.id.et_code);
		mIbtnVisibility = (ImageButton) getView().findViewById(R.id.ibtn_visibility);
		mIbtnPasswordDel = (ImageButton) getView().findViewById(R.id.ibtn_password_delete);
		mIbtnUsernameDel = (ImageButton) getView().findViewById(R.id.ibtn_usename_delete);
		mIbtnExpansion = (ImageButton) getView().findViewById(R.id.ibtn_edittext_open);
		mlvHistory = (ListView) getView().findViewById(R.id.lv_history);
		mBtnLogin = (Button) getView().findViewById(R.id.bt_login);
		mIbtnCode = (ImageView) getView().findViewById(R.id.ibtn_code);
		mLinearCode = (LinearLayout) getView().findViewById(R.id.ll_code);

		loginHistoryDao = new HistoryDAOImpl(getActivity());
		mLoginHistoryAdapter = new LoginHistoryAdapter(getActivity());
		mlvHistory.setAdapter(mLoginHistoryAdapter);
		// The list starts hidden and only the arrow button or an item pick changes it.
		mlvHistory.setVisibility(View.GONE);

		mTvRegister = (TextView) getView().findViewById(R.id.tv_register);
		mTvForget = (TextView) getView().findViewById(R.id.tv_forget);
		mBtnQQ = (LinearLayout) getView().findViewById(R.id.btn_qq);
		mBtnWb = (LinearLayout) getView().findViewById(R.id.btn_wb);
		mBtnWx = (LinearLayout) getView().findViewById(R.id.btn_wx);

		// Starts masked, matching the initial passwordVisible of false.
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		mRlLogin = (RelativeLayout) getView().findViewById(R.id.rl_login);
		mRlLogin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the background collapses the history drop-down and hides the soft
				// keyboard. The listener returns whatever hideSoftInputFromWindow reports, so the
				// touch is consumed only when that call returns true.
				boolean b = false;
				mIbtnExpansion.setImageResource(R.drawable.m4399_png_login_edittext_open);
				mlvHistory.setVisibility(View.GONE);
				historyVisible = false;
				Activity act = getActivity();
				if (act != null) {
					InputMethodManager imm = (InputMethodManager) act
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					View v1 = act.getCurrentFocus();
					if (imm != null && v1 != null) {
						b = imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
					}
				}
				
				return b;
			}
		});
		mIbtnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the captcha image asks for a fresh one through the same timestamp chain.
				getTime();
			}
		});

		// 点击展开下拉框历史记录
		mIbtnExpansion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "login_button_username_history_click");
				// The list opens only when it is closed and the adapter has at least one name; any
				// other state, including an empty adapter, takes the else branch and closes it.
				if (!historyVisible && mLoginHistoryAdapter.getCount() != 0) {
					mIbtnExpansion
							.setImageResource(R.drawable.m4399_png_login_edittext_close);
					mlvHistory.setVisibility(View.VISIBLE);
					historyVisible = true;
				} else {
					mIbtnExpansion
							.setImageResource(R.drawable.m4399_png_login_edittext_open);
					mlvHistory.setVisibility(View.GONE);
					historyVisible = false;
				}

			}
		});

		// 密码可视
		mIbtnVisibility.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "login_button_password_visible_click");
				if (!passwordVisible) {
					mIbtnVisibility
							.setImageResource(R.drawable.m4399_png_login_password_visible_btn_true);
					mEtPassword
							.setInputType(InputType.TYPE_CLASS_TEXT);
					// Changing the input type can move the cursor, so it is put back after the
					// last character.
					mEtPassword.setSelection(mEtPassword.getText()
							.toString().length());
					passwordVisible = true;
				} else {
					mIbtnVisibility
							.setImageResource(R.drawable.m4399_png_login_password_visible_btn_false);
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mEtPassword.setSelection(mEtPassword.getText()
							.toString().length());
					passwordVisible = false;
				}

			}
		});

		mEtUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mEtUserName.getText().toString().equals("")) {
					mIbtnUsernameDel.setVisibility(View.GONE);
				} else {
					mIbtnUsernameDel.setVisibility(View.VISIBLE);
				}
				// The login button is enabled only when the trimmed username and the untrimmed
				// password are both non-empty. For example, a password of two spaces enables the
				// button, but the click handler then rejects it because it trims.
				if (!mEtUserName.getText().toString().trim().equals("")
						&& !mEtPassword.getText().toString().equals("")) {
					mBtnLogin.setEnabled(true);
				} else {
					mBtnLogin.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mIbtnUsernameDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtUserName.setText("");
				mIbtnUsernameDel.setVisibility(View.GONE);

			}
		});

		mEtPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mEtPassword.getText().toString().equals("")) {
					mIbtnPasswordDel.setVisibility(View.GONE);
				} else {
					mIbtnPasswordDel.setVisibility(View.VISIBLE);
				}
				// Same rule as the username watcher; both watchers need it because either field
				// can be the one edited last.
				if (!mEtUserName.getText().toString().trim().equals("")
						&& !mEtPassword.getText().toString().equals("")) {
					mBtnLogin.setEnabled(true);
				} else {
					mBtnLogin.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mIbtnPasswordDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtPassword.setText("");
				mIbtnPasswordDel.setVisibility(View.GONE);

			}
		});

		// 登陆button监听
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("way", "账号登录");
				MobclickAgent.onEvent(getActivity(), "login_button_login_click", map);
				KeyboardUtil.closeKeyboard(getActivity(), mEtPassword);
				// Checks run in this order: username, password, then the captcha only when
				// captchaId is non-empty. The first failing check shows a toast and stops.
				if (mEtUserName.getText().toString().trim().equals("")) {
					mToast.show("请输入手机号或用户名");
				} else if (mEtPassword.getText().toString().trim().equals("")) {
					mToast.show("密码不能为空");
				} else if (!(captchaId.equals(""))
						&& mEtCode.getText().toString().trim().equals("")) {
					mToast.show("请输入验证码");
				} else {
					// getLoginInfo only starts an asynchronous request, so the name is written to
					// history and preferences on every attempt that passes the checks, whatever
					// the server later answers.
					getLoginInfo();
					saveHistory(mEtUserName.getText().toString().trim());
					addUser(mEtUserName.getText().toString().trim());
				}

			}
		});

		// 点击下拉框历史记录中项目，输入框显示
		mlvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The name is read from the row view's text, not from the adapter's list.
				String userName = ((TextView) view
						.findViewById(R.id.tv_login_history)).getText()
						.toString();
				mEtUserName.setText(userName);
				mEtUserName.setSelection(userName.length());
				mIbtnExpansion
						.setImageResource(R.drawable.m4399_png_login_edittext_open);
				mlvHistory.setVisibility(View.GONE);
				historyVisible = false;

			}
		});

		mTvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "login_button_register_click");
				// The current activity is stored on the application before the register screen
				// opens; the two other third-party buttons do the same before opening their login
				// screen.
				RenvaNiaApplication.setActivity(getActivity());
				RegisterActivity.enterActivity(getActivity());

			}
		});

		mTvForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "login_button_forget_click");
				Intent intent = new Intent(getActivity(), ForgetActivity.class);
				startActivity(intent);

			}
		});

		mBtnQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("way", "QQ登录");
				MobclickAgent.onEvent(getActivity(), "login_button_login_click", map);
				// Each third-party button goes on only when switchCheck returns true for its key;
				// otherwise the click does nothing beyond the analytics event.
				boolean status = SwitchCheckUtil.switchCheck(getActivity(),
						"qqlogin");
				if (status) {
					RenvaNiaApplication.setActivity(getActivity());
					OtherLoginActivity.enterActivity(getActivity(), "qq");

				}

			}
		});

		mBtnWb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("way", "微博登录");
				MobclickAgent.onEvent(getActivity(), "login_button_login_click", map);
				boolean status = SwitchCheckUtil.switchCheck(getActivity(),
						"sinalogin");
				if (status) {
					RenvaNiaApplication.setActivity(getActivity());
					OtherLoginActivity.enterActivity(getActivity(), "weibo");

				}

			}
		});

		mBtnWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("way", "微信登录");
				MobclickAgent.onEvent(getActivity(), "login_button_login_click", map);
				boolean status = SwitchCheckUtil.switchCheck(getActivity(),
						"wxlogin");
				if (status) {
					openWx();
				}

			}
		});

	}

	private void openWx() {
		// Registers the app id with the WeChat SDK and sends the auth request only when the client
		// is installed and supports the API. The answer is not handled here; onResume reads it
		// from the application.
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
		api.registerApp(APP_ID);
		hasWX = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if (!hasWX) {
			mToast.show("未安装微信客户端");
		} else {
			mToast.show("请稍后...");
			SendAuth.Req req = new SendAuth.Req();
			// The request asks for the snsapi_userinfo scope with a fixed state string.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_login";
			api.sendReq(req);
		}

	}

	private void initHistroy() {
		// Loads every stored name into the adapter and gives the adapter the list and arrow
		// button, which it can then change itself.
		if (getActivity() != null) {
			use = loginHistoryDao.findLoginHistory(
					"select Lid _id,Lname from LoginHistory", null);
			mLoginHistoryAdapter.setUsernames(use);
			mLoginHistoryAdapter.setList(mlvHistory);
			mLoginHistoryAdapter.setButton(mIbtnExpansion);
			mLoginHistoryAdapter.notifyDataSetChanged();
		}
		// With no names the arrow button is hidden. Otherwise the list height is the pixel value
		// from dip2px(44) times the name count; for example, if that value is 88, three names make
		// the list 264 pixels tall.
		if (use.size() == 0) {
			hasHistory = false;
			mIbtnExpansion.setVisibility(View.GONE);
		} else {
			hasHistory = true;
			mIbtnExpansion.setVisibility(View.VISIBLE);
			int height = DensityUtil.dip2px(getActivity(), 44);
			height = height * use.size();
			ViewGroup.LayoutParams params = mlvHistory.getLayoutParams();
			params.height = height;
			mlvHistory.setLayoutParams(params);
		}
	}

	/**
	 * Keeps each name stored only once, and keeps the table at five rows or fewer when it starts
	 * out that way.
	 */
	private void saveHistory(String etUser) {
		Cursor cursor = loginHistoryDao.findTableItemBykey(
				"select Lid _id from LoginHistory where Lname =?",
				new String[] { etUser + "" });

		// The cursor is closed as soon as its count is read, so no cursor is left open in either
		// branch below.
		boolean found = cursor != null && cursor.getCount() != 0;
		if (cursor != null) {
			cursor.close();
		}
		if (!found) {
			List<String> names = loginHistoryDao.findLoginHistory(
					"select Lid _id,Lname from LoginHistory", null);
			// For a new name when five or more rows exist, the row with the smallest Lid is
			// removed before the insert. For example, rows with Lid 1 to 5 plus a new name leave
			// rows 2 to 5 and the new row.
			if (names != null && names.size() > 4) {
				loginHistoryDao
						.operateDB(
								"delete from LoginHistory where Lid=(select min(Lid) from LoginHistory)",
								new String[] {});
			}
		} else {
			// A name already stored is deleted here and inserted again below, so it is written
			// after the remaining rows instead of being duplicated.
			loginHistoryDao.operateDB(
					"delete from LoginHistory where Lname =?",
					new String[] { etUser + "" });
		}
		loginHistoryDao.operateDB(
				"insert into LoginHistory values(null,?)",
				new String[] { etUser });
	}

	private void getTime() {
		// A new provider is made on each call. Only a successful timestamp request goes on to
		// getCode; on failure the current captcha and captchaId stay as they are.
		mTimeDataProvider = new TimeDataProvider();
		mTimeDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess() {
				getCode(mTimeDataProvider.getTime());
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {

			}
		});
		mTimeDataProvider.loadData("http://mapi.example/app/ios/ac-t.html",
				0, null);
	}

	private void getCode(String time) {
		LogUtil.i(TAG, "timestamp:  " + time);
		RequestParams paramsCode = new RequestParams();
		// The request sends isReg "0" and a sign built by SignUtil.getSign from 0 and the server
		// timestamp.
		paramsCode.put("isReg", "0");
		paramsCode.put("timestamp", time);
		paramsCode.put("sign", SignUtil.getSign(0, time));
		mCodeDateProvider = new CodeDataProvider();
		mCodeDateProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
				// The captcha image is disabled for the whole captcha request and enabled again on
				// success or failure, so taps during that request are ignored.
				mIbtnCode.setEnabled(false);
			}

			@Override
			public void onSuccess() {
				captchaId = mCodeDateProvider.getCaptchaId();
				captcha = mCodeDateProvider.getCaptcha();
				// An empty id shows no image and leaves the captcha row's visibility unchanged.
				if (!captchaId.equals("")) {
					ImageUtil.displayImage(captcha, mIbtnCode);
					mLinearCode.setVisibility(View.VISIBLE);
				}
				mIbtnCode.setEnabled(true);
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
				mIbtnCode.setEnabled(true);
			}
		});
		mCodeDateProvider.loadData("user-captcha.html", 1,
				paramsCode);
	}

	private void getLoginInfo() {
		String username = mEtUserName.getText().toString().trim();
		String passwordOld = mEtPassword.getText().toString().trim();
		// The password field is sent after DESUtil.CBCEncrypt, while the sign is computed over the
		// trimmed plain text kept in passwordOld.
		String password = DESUtil.CBCEncrypt(mEtPassword.getText().toString()
				.trim());
		RequestParams paramsLogin = new RequestParams();
		paramsLogin.put("username", username);
		paramsLogin.put("password", password);
		paramsLogin.put("deviceIdentifier",
				SystemInfoUtil.getDeviceIdentifier());
		paramsLogin.put("info", "1");
		// With a captcha, the sign also covers the typed captcha (not trimmed) and its id, in that
		// argument order, before "1", the password and the username. Without one, only "1", the
		// password and the username are signed.
		if (!captchaId.equals("")) {
			LogUtil.i(TAG, "有验证码");
			paramsLogin.put("captchaId", captchaId);
			paramsLogin.put("captcha", mEtCode.getText().toString());
			paramsLogin.put(
					"sign",
					SignUtil.getSign(mEtCode.getText().toString(), captchaId,
							"1", passwordOld, username));
		} else {
			LogUtil.i(TAG, "没验证码");
			paramsLogin.put("sign", SignUtil.getSign("1", passwordOld, username));
		}

		mLoginDataProvider = new LoginDataProvider();
		mLoginDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {

			@Override
			public void onBefore() {
				mToast.show("登录中...");
			}

			@Override
			public void onSuccess() {
				// Code 3001 only fetches a new captcha. Code 100 saves the user and closes the
				// activity. Any other code shows the server message and also fetches a new
				// captcha, which replaces captchaId.
				if (mLoginDataProvider.getCode() == 3001) {
					getTime();
				} else if (mLoginDataProvider.getCode() == 100) {
					// getActivity returns null once the fragment is detached, and then a code-100
					// response does nothing.
					if (getActivity() != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("way", "账号登录");
						MobclickAgent.onEvent(getActivity(), "login_success", map);
						mToast.show("登录成功！");
						UserInfoUtil.saveUser(getActivity(),
								mLoginDataProvider.getUser());
						Intent i = new Intent();
						getActivity().setResult(10, i);
						getActivity().finish();
					}
				} else {
					mToast.show(mLoginDataProvider.getMessage());
					getTime();
				}
			}

			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {

			}
		});
		mLoginDataProvider.loadData("user-login.html", 1,
				paramsLogin);
	}

	public void loadUser() {
		// Fills the username field from the "name" key of the "UserName" preferences; an empty
		// stored value leaves the field and its delete button as they are.
		SharedPreferences read = getActivity().getSharedPreferences("UserName",
				Context.MODE_PRIVATE);
		String userName = read.getString("name", "");
		if (!userName.equals("")) {
			mEtUserName.setText(userName);
			mEtUserName.setSelection(userName.length());
			mIbtnUsernameDel.setVisibility(View.VISIBLE);
		}

	}

	public void addUser(String etUser) {
		// Overwrites the single stored name that loadUser reads back; commit writes it before
		// returning.
		SharedPreferences userName = getActivity().getSharedPreferences(
				"UserName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userName.edit();
		editor.putString("name", etUser);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		resp = RenvaNiaApplication.getResp();
		// Only a type 1 response is cast to SendAuth.Resp and its code used. The response is then
		// cleared on the application, so later resumes do not log in again with the same code.
		if (resp != null && resp.getType() == 1) {
			String code = ((SendAuth.Resp) resp).code;
			loginByWX(code);
			RenvaNiaApplication.setResp(null);
		}

	}
	
	private void loginByWX(String code){
		// Posts the auth code with the device identifier and info "1", signed by
		// SignUtil.getSignForWX. Unlike account login, no captcha is involved and a rejected
		// attempt does not fetch a new one.
		RequestParams paramsWXLogin = new RequestParams();
		paramsWXLogin.put("code",code);
		paramsWXLogin.put("deviceIdentifier",SystemInfoUtil.getDeviceIdentifier());
		paramsWXLogin.put("info", "1");
		paramsWXLogin.put("sign", SignUtil.getSignForWX(code, "1"));
		mWXLoginDataProvider = new LoginDataProvider();
		mWXLoginDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
			
			@Override
			public void onSuccess() {
				// Success needs both code 100 and an attached activity; if either is missing, the
				// server message is shown instead.
				if(mWXLoginDataProvider.getCode() == 100 && getActivity() != null){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("way", "微信登录");
					MobclickAgent.onEvent(getActivity(), "login_success", map);
					mToast.show("登录成功！");
					UserInfoUtil.saveUser(getActivity(), mWXLoginDataProvider.getUser());
					Intent i = new Intent();
					getActivity().setResult(10,i);
					getActivity().finish();
				}else{
					mToast.show(mWXLoginDataProvider.getMessage());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content,
					HttpRequestFailureType failureType, JSONObject result) {
				
			}
			
			@Override
			public void onBefore() {
				mToast.show("登录中...");
			}
		});
		mWXLoginDataProvider.loadData("user-wxSsoLogin.html", 1, paramsWXLogin);
	}

}
