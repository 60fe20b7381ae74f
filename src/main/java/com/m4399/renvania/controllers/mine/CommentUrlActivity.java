/*
 * Debug screen for sending comments to a test address. The typed URL and an on/off flag are kept
 * in shared preferences under the two key constants. Switching on saves the current text and sets
 * the flag, and switching off clears the flag. Any edit to the text turns both the switch and the
 * flag off, so a changed address must be switched on again before it is stored.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;

public class CommentUrlActivity extends BaseActivity {
    /**
     * Public so code outside this screen can use the same preference keys.
     */
    public final static String COMMENT_TEST_URL_KEY = "comment_test_url";
    public final static String USE_COMMENT_URL_KEY = "use_comment_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_comment_url);

        final EditText editText = (EditText) findViewById(R.id.et_comment_url);
        String url = SharedPreferencesUtil.getString(this, COMMENT_TEST_URL_KEY);
        if (!TextUtils.isEmpty(url)) {
            editText.setText(url);
            editText.setSelection(url.length());
        }

        final Switch urlSwitch = (Switch) findViewById(R.id.switch_url);
        urlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editable editable = editText.getText();
                if (isChecked) {
                    // An empty field cannot be enabled. setChecked(false) re-enters this listener
                    // in the off branch, which stores false.
                    if (!TextUtils.isEmpty(editable)) {
                        String newUrl = editable.toString();
                        SharedPreferencesUtil.putString(CommentUrlActivity.this, COMMENT_TEST_URL_KEY, newUrl);
                        SharedPreferencesUtil.putBoolean(CommentUrlActivity.this, USE_COMMENT_URL_KEY, true);
                    } else {
                        urlSwitch.setChecked(false);
                        ToastUtil.showToast(CommentUrlActivity.this, "地址不能为空！");
                    }
                } else {
                    SharedPreferencesUtil.putBoolean(CommentUrlActivity.this, USE_COMMENT_URL_KEY, false);
                }
            }
        });

        // The listener is already attached, so restoring a true flag runs it. With a loaded
        // address, that address is written back unchanged; with an empty field, the switch turns
        // off again and a toast is shown.
        boolean isOpenTestUrl = SharedPreferencesUtil.getBoolean(this, USE_COMMENT_URL_KEY, false);
        urlSwitch.setChecked(isOpenTestUrl);

        // Attached after the saved address is put into the field, so loading that address does not
        // trip the reset below.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                urlSwitch.setChecked(false);
                SharedPreferencesUtil.putBoolean(CommentUrlActivity.this, USE_COMMENT_URL_KEY, false);
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
