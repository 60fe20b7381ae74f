/*
 * Lets a user open an activity page by hand from typed input. The first button parses an optional
 * numeric id, reads an optional title and url, and opens ActiveDetailPageActivity if the id is
 * non-zero or the url is set. The second button needs a url and shows it in an
 * ActiveDialogFragment, using two checkboxes for the close button and full-screen flags. Both
 * buttons save a non-empty url under active_test_url, and onCreate fills the url field from that
 * saved value.
 */
package com.m4399.renvania.controllers.active;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.ui.active.ActiveDialogFragment;
import com.renvania.media.im.util.SharedPreferencesUtil;

public class ActiveTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_avtive_test);

        // Restores the last url entered through either button, so repeated tests do not need it
        // typed again.
        String url = SharedPreferencesUtil.getString(this, "active_test_url");
        if (!TextUtils.isEmpty(url)) {
            EditText etUrl = (EditText) findViewById(R.id.et_active_url);
            etUrl.setText(url);
        }

        findViewById(R.id.btn_enter_active).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The id stays 0 when the field is empty, and 0 is then taken to mean that no id
                // was given.
                int id = 0;
                EditText etId = (EditText) findViewById(R.id.et_active_id);
                Editable text = etId.getText();
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // Text that is not a number or is out of int range, such as 12a or
                        // 9999999999, throws here. It shows an error toast and returns before the
                        // url is saved or anything is opened.
                        id = Integer.parseInt(text.toString());
                    } catch (Exception e) {
                        ToastUtil.showToast(ActiveTestActivity.this, "活动id有误！");
                        return;
                    }
                }

                String title = "";
                EditText etTitle = (EditText) findViewById(R.id.et_active_title);
                text = etTitle.getText();
                if (!TextUtils.isEmpty(text)) {
                    title = text.toString();
                }

                String url = "";
                EditText etUrl = (EditText) findViewById(R.id.et_active_url);
                text = etUrl.getText();
                if (!TextUtils.isEmpty(text)) {
                    url = text.toString();
                    SharedPreferencesUtil.putString(ActiveTestActivity.this, "active_test_url", url);
                }

                // Either value is enough: id 5 with no url passes, id 0 with a url passes, and
                // only both missing stops here.
                if (id == 0 && TextUtils.isEmpty(url)) {
                    ToastUtil.showToast(ActiveTestActivity.this, "活动id不能为空，或活动地址不能为空！");
                    return;
                }

                ActiveDetailPageActivity.enterActivity(ActiveTestActivity.this, id, url, title);
            }
        });

        findViewById(R.id.btn_enter_active_dialog).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EditText etUrl = (EditText) findViewById(R.id.et_active_url);
                Editable text = etUrl.getText();
                if (!TextUtils.isEmpty(text)) {
                    String url = text.toString();
                    SharedPreferencesUtil.putString(ActiveTestActivity.this, "active_test_url", url);

                    boolean isShowClose = ((CheckBox) findViewById(R.id.cb_need_close_btn)).isChecked();
                    boolean isFullScreen = ((CheckBox) findViewById(R.id.cb_full_screen)).isChecked();

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Any dialog already shown under the tag activeDialog is removed in the same
                    // transaction, so at most one test dialog stays open.
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("activeDialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // Adding to the back stack lets Back dismiss the dialog; show then commits the
                    // transaction, so the removal and the new dialog apply together.
                    ft.addToBackStack((String) null);
                    ActiveDialogFragment dialogFragment =
                            ActiveDialogFragment.newInstance(url, isShowClose, isFullScreen);
                    dialogFragment.show(ft, "activeDialog");
                } else {
                    ToastUtil.showToast(ActiveTestActivity.this, "活动地址不能为空！");
                }
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Opts this screen out of the immersion bar handling that BaseActivity switches on through
        // this flag.
        return false;
    }
}
