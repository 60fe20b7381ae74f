/*
 * Lets the user change their nickname: the current nick arrives in the userNick intent extra and
 * is prefilled into an edit field, and the title bar's custom text action checks the new value and
 * sends it through UserModifyProvider. The callback set in initData shows a progress dialog while
 * the request runs. On a response with code 100 it saves the nick locally, posts a userNickChange
 * EventMessage and closes the activity. initData has to have created dataProvider before the save
 * action can fire.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserModifyProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditNickNameFragment extends BaseFragment {
    private EditText nickNameEdit;
    private TitleBar activityTitleBar;
    /**
     * initIntentData replaces this with the intent extra, which is null if the extra is missing;
     * TextUtils.isEmpty and equals below both accept null.
     */
    private String userNick = "";//用户昵称
    private UserModifyProvider dataProvider;
    private ImageView clearNameView;
    private TextView nickGapText;
    @Override
    protected void initData() {
        dataProvider = new UserModifyProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String msg, ResponseStatus status, JSONObject rawData) {
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showProgressDialog("修改中",false);
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success; any other code still shows the server's message
                // in the toast below but keeps the screen open.
                if (dataProvider.getCode() == 100) {
                    // The nick that is saved and broadcast is read from the field again when the
                    // response arrives, not taken from the value that was sent.
                    String nickName = StringUtil.getTrimmedText(nickNameEdit);
                    SharedPreferencesUtil.setUserNick(nickName);

                    //通知昵称已修改
                    EventMessage message = new EventMessage("userNickChange");
                    Bundle bundle = new Bundle();
                    bundle.putString("userNick", nickName);
                    message.setData(bundle);
                    EventBus.getDefault().post(message);

                    if (getActivity() != null)
                        getActivity().finish();
                }
                // Runs for every successful response whatever its code, and onError also hides the
                // dialog, so the one shown in onBefore is dismissed either way.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), dataProvider.getMessage());
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        activityTitleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        nickGapText = (TextView) getView().findViewById(R.id.tv_nick_update_gap);
        String nickUpdateGap = SwitchManager.getInstance().getSwitchValue("nick_update_gap","");
        // If the nick_update_gap switch is missing, the empty default leaves the sentence without
        // its period value.
        nickGapText.setText("小游提示：" + nickUpdateGap + "可进行1次昵称修改");
        nickNameEdit = (EditText) getView().findViewById(R.id.et_nick_name);
        // Prefills only nicks of 1 to 20 characters and puts the cursor at the end; a 25-character
        // nick leaves the field empty.
        if(!TextUtils.isEmpty(userNick) && userNick.length()<= 20) {
            nickNameEdit.setText(userNick);
            nickNameEdit.setSelection(userNick.length());
        }
        clearNameView = (ImageView) getView().findViewById(R.id.iv_clear_name);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached after the prefill, so for prefilled text the clear icon
                // keeps its layout state until the first edit.
                clearNameView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        activityTitleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String nickName = nickNameEdit.getText().toString().trim();
                // Input is trimmed first, so all-space input counts as empty, and "  abc " against
                // an old nick "abc" is rejected as unchanged.
                if(TextUtils.isEmpty(nickName)){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入昵称哦！");
                }else if (nickName.equals(userNick)){
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "和之前昵称一样哦！");
                }else {
                    dataProvider.request("user-modify.html", 1, dataProvider.createNickParams(nickName));
                }
            }
        });
        clearNameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                nickNameEdit.setText("");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_edit_nick_name, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        userNick = intent.getStringExtra("userNick");
    }
}
