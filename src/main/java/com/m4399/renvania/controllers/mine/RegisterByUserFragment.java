/*
 * Lets a user register with a user name and password, optionally gated by an image captcha. On
 * start it requests a suggested user name to prefill and the server time. The time result feeds a
 * signed captcha request, and a non-empty captcha id both shows the code row and makes the code
 * required. The register button stays disabled until name and password both have text. Tapping it
 * sends a signed request with the DES-encrypted password; depending on the result code it reports
 * a wrong captcha, saves the user and closes the screens, or shows the server message. After each
 * server-reported failure the captcha is fetched again through the same time-then-code chain.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.CodeDataProvider;
import com.m4399.renvania.dataprovider.mine.RegisterDataProvider;
import com.m4399.renvania.dataprovider.mine.TimeDataProvider;
import com.m4399.renvania.dataprovider.mine.UsernameDataProvider;
import com.m4399.renvania.util.DESUtil;
import com.m4399.renvania.util.ImageUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.SignUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.util.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterByUserFragment extends BaseFragment {

    private EditText etUser;
    private EditText etPassword;
    private EditText etCode;
    private ImageView ibtnCode;
    private LinearLayout llCode;
    private ImageButton ibtnUserDelete;
    private ImageButton ibtnPasswordDelete;
    private ImageButton ibtnPasswordvisibility;
    /**
     * Tracks whether the password is shown as plain text; only the visibility button flips it, and
     * the button's icon and input type follow it.
     */
    private boolean passwordVisible;
    private UsernameDataProvider mUsernameDataProvider;
    private RegisterDataProvider mRegisterDataProvider;
    private CodeDataProvider mCodeDateProvider;
    private Button btnRegister;
    /**
     * An empty id means no captcha is in force. getCode's success handler sets it, and it is read
     * both when validating the register tap and when choosing which signature to build.
     */
    private String captchaId = "";
    /**
     * Holds the value handed to ImageUtil.displayImage to draw the captcha into ibtnCode.
     */
    private String captcha = "";
    private String TAG = "RegisterByUserFragment";
    private LinearLayout llRegisterByUser;
    private ToastUtil mToast;
    private TextView tvLogin;
    private TimeDataProvider mTimeDataProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_register_by_user, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getTime chains into getCode, so a captcha is requested as soon as the screen is created,
        // in parallel with the user name suggestion.
        getUserName();
        getTime();
    }

    @Override
    protected void initViews() {

        mToast = new ToastUtil(getActivity());
        passwordVisible = false;
        etUser = (EditText) getView().findViewById(R.id.et_user);
        etPassword = (EditText) getView().findViewById(R.id.et_password);
        etCode = (EditText) getView().findViewById(R.id.et_code);
        ibtnCode = (ImageView) getView().findViewById(R.id.ibtn_code);
        llCode = (LinearLayout) getView().findViewById(R.id.ll_code);
        ibtnUserDelete = (ImageButton) getView().findViewById(R.id.ibtn_user_delete);
        ibtnPasswordDelete = (ImageButton) getView().findViewById(R.id.ibtn_password_delete);
        ibtnPasswordvisibility = (ImageButton) getView().findViewById(R.id.ibtn_visibility);
        btnRegister = (Button) getView().findViewById(R.id.btn_register);
        tvLogin = (TextView) getView().findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Starts masked so the field matches passwordVisible being false.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        llRegisterByUser = (LinearLayout) getView().findViewById(R.id.rl_register_by_user);
        // Touching outside the inputs hides the soft keyboard
        llRegisterByUser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = activity.getCurrentFocus();
                    // Returns true only when a focused view existed and the keyboard was actually
                    // hidden, so touches that hide nothing are not consumed.
                    return imm != null && view != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });

        ibtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing the image runs the whole time-then-captcha chain, because each
                // captcha request is signed with a freshly fetched timestamp.
                getTime();
            }
        });

        etUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete button shows only for non-blank text, so "  " keeps it hidden; the
                // button state is then recomputed on every keystroke.
                if (etUser.getText().toString().trim().equals("")) {
                    ibtnUserDelete.setVisibility(View.GONE);
                } else {
                    ibtnUserDelete.setVisibility(View.VISIBLE);
                }
                isRegister();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ibtnUserDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUser.setText("");
                ibtnUserDelete.setVisibility(View.GONE);
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPassword.getText().toString().trim().equals("")) {
                    ibtnPasswordDelete.setVisibility(View.GONE);
                } else {
                    ibtnPasswordDelete.setVisibility(View.VISIBLE);
                }
                isRegister();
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
                MobclickAgent.onEvent(getActivity(), "register_byusername_button_password_visible_click");
                if (!passwordVisible) {
                    ibtnPasswordvisibility.setImageResource(R.drawable.m4399_png_login_password_visible_btn_true);
                    // Changing the input type moves the cursor, so the selection is put back at
                    // the end; for "abc" it goes to index 3.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    passwordVisible = true;
                } else {
                    ibtnPasswordvisibility.setImageResource(R.drawable.m4399_png_login_password_visible_btn_false);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    passwordVisible = false;
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "register_button_register_click");
                // The code field is required only while a captcha id is held; with an empty id the
                // request goes out with no captcha fields at all.
                if (!captchaId.equals("") && etCode.getText().toString().trim().equals("")) {
                    mToast.show("请输入验证码");
                } else {
                    getRegisterInfo();
                }
            }

        });
    }

    private void getRegisterInfo() {
        String username = etUser.getText().toString().trim();
        // The plain trimmed password is used only inside the signature, while the field actually
        // sent is the encrypted form.
        String passwordOld = etPassword.getText().toString().trim();
        String password = DESUtil.CBCEncrypt(etPassword.getText().toString().trim());
        RequestParams paramsRegister = new RequestParams();
        paramsRegister.put("username", username);
        paramsRegister.put("password", password);
        paramsRegister.put("deviceIdentifier", SystemInfoUtil.getDeviceIdentifier());
        paramsRegister.put("info", "1");
        // The signature covers different inputs per branch: typed code, captcha id, the info value
        // "1", plain password and user name when a captcha is held, otherwise just the last three.
        if (!captchaId.equals("")) {
            LogUtil.i(TAG, "有验证码");
            paramsRegister.put("captchaId", captchaId);
            paramsRegister.put("captcha", etCode.getText().toString());
            paramsRegister.put("sign", SignUtil.getSign(
                    etCode.getText().toString(),
                    captchaId,
                    "1",
                    passwordOld,
                    username
            ));
        } else {
            LogUtil.i(TAG, "没验证码");
            paramsRegister.put("sign", SignUtil.getSign(
                    "1",
                    passwordOld,
                    username
            ));
        }
        mRegisterDataProvider = new RegisterDataProvider();
        mRegisterDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                mToast.show("请稍后...");
            }

            @Override
            public void onSuccess() {
                // 3000 is treated as a wrong captcha, and a new captcha is fetched so the user can
                // try again.
                if (mRegisterDataProvider.getCode() == 3000) {
                    mToast.show("验证码不正确");
                    getTime();
                } else if (mRegisterDataProvider.getCode() == 100) {
                    Activity activity = getActivity();
                    // Falls back to the activity held by the application when this fragment is
                    // detached, so analytics and saving the user still get a context.
                    Activity context = activity != null ? activity : RenvaNiaApplication.getActivity();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("way", "用户名注册");
                    MobclickAgent.onEvent(context, "register_success", map);
                    mToast.show("登录成功！");
                    UserInfoUtil.saveUser(context, mRegisterDataProvider.getUser());
                    Intent intent = new Intent();
                    // Result code 10 is set on the activity returned by
                    // RenvaNiaApplication.getActivity, which is then finished; this fragment's own
                    // activity is finished afterwards only if it is still attached.
                    RenvaNiaApplication.getActivity().setResult(10, intent);
                    RenvaNiaApplication.getActivity().finish();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // Any other code shows the server's message and refreshes the captcha.
                    mToast.show(mRegisterDataProvider.getMessage());
                    getTime();
                }
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // A transport failure only shows a toast; the current captcha and typed code stay
                // as they are.
                mToast.show("注册失败，请重试");
            }
        });
        mRegisterDataProvider.loadData("user-register.html", 1, paramsRegister);
    }

    private void getTime() {
        mTimeDataProvider = new TimeDataProvider();
        mTimeDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }


            @Override
            public void onSuccess() {
                // The server time is the only input getCode needs; failure is ignored, so no new
                // captcha is loaded and captchaId keeps its previous value.
                getCode(mTimeDataProvider.getTime());
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

            }
        });
        mTimeDataProvider.loadData("http://mapi.service.example/app/ios/ac-t.html", 0, null);
    }

    private void getCode(String time) {
        RequestParams paramsCode = new RequestParams();
        paramsCode.put("isReg", "1");
        paramsCode.put("timestamp", time);
        // The captcha request is signed over the constant 1 and the server timestamp.
        paramsCode.put("sign", SignUtil.getSign(
                1,
                time
        ));
        mCodeDateProvider = new CodeDataProvider();
        mCodeDateProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                // The image is disabled while the request runs and re-enabled on both success and
                // failure, so it cannot be tapped again until the request ends.
                ibtnCode.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                captchaId = mCodeDateProvider.getCaptchaId();
                captcha = mCodeDateProvider.getCaptcha();
                // Only a non-empty id shows the image and reveals the code row; an empty id leaves
                // the row's visibility as it was.
                if (!captchaId.equals("")) {
                    ImageUtil.displayImage(captcha, ibtnCode);
                    llCode.setVisibility(View.VISIBLE);
                }
                ibtnCode.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                ibtnCode.setEnabled(true);
            }
        });
        mCodeDateProvider.loadData("user-captcha.html", 1, paramsCode);
    }

    private void getUserName() {
        mUsernameDataProvider = new UsernameDataProvider();
        mUsernameDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }


            @Override
            public void onSuccess() {
                etUser.setText(mUsernameDataProvider.getUserName());
                // Places the cursor after the prefilled name so typing continues at its end.
                etUser.setSelection(mUsernameDataProvider.getUserName().length());
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

            }
        });
        mUsernameDataProvider.loadData("user-regUserName.html", 0, null);
    }

    private void isRegister() {
        // The user name is checked after trimming but the password as typed, so a password of only
        // spaces still enables the button.
        if (!etUser.getText().toString().trim().equals("") && !etPassword.getText().toString().equals("")) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }
}
